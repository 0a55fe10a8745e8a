/* Stand-in for the Android-only native part of the photo-filter library that FrameEditorActivity loads
   with System.loadLibrary("NativeImageProcessor"); nothing in the code calls into it. */
int native_image_processor_stand_in;

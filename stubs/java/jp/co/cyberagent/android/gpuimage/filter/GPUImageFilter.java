/*
 * Stand-in for GPUImage's filter base class (jp.co.cyberagent.android.gpuimage.filter), an OpenGL
 * ES shader program in the library; here only the type.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}

package filters.snapchat.settings.component.dialogs;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The body-slimming and hair-colour screen: only named as an intent target of the home screen.
 */
public class SlimBodyActivity extends AppCompatActivity {
}

package base;

import androidx.appcompat.app.AppCompatActivity;

/** The app's activities: AppCompat, so that fragments and Material views work. */
public abstract class BaseActivity extends AppCompatActivity {
}

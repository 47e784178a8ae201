package bprint.dfm_photoeditor;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder so that its callers compile; its own issue writes this screen (the photo editor).
public class EditImageActivity extends AppCompatActivity {
}

// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 11).
package com.pelrivex.waktusolatbrunei;

import androidx.appcompat.app.AppCompatActivity;

public class TahajudActivity extends AppCompatActivity {
}

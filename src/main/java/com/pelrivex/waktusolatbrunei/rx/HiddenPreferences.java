// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;

public class HiddenPreferences {
    public HiddenPreferences(Context context) {
    }
}

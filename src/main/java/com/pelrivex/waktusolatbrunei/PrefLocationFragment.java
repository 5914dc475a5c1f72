// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 10).
package com.pelrivex.waktusolatbrunei;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class PrefLocationFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}

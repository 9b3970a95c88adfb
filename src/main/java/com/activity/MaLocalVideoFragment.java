package com.activity;

import androidx.fragment.app.Fragment;

/**
 * The local-recording tab of MaFishEyeExActivity: a page with nothing on it.
 */
public class MaLocalVideoFragment extends Fragment {
}

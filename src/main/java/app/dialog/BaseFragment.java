package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain fragments (the level grid).
 */
public abstract class BaseFragment extends Fragment {
}

/*
 * Empty fragment with no members; it only inherits Fragment behaviour.
 */
package allador.sqsamplesquery;

import androidx.fragment.app.Fragment;

public class SecondFragment extends Fragment {
}

package an.melvirio.appoaframework.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Stand-in for the in-house framework's base fragment, written from this app's callers.
public abstract class BaseFragment extends Fragment {
    public Context context;
    private ProgressDialog progress;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateThisFragment(inflater, container);
        initViews(v);
        initData();
        return v;
    }

    @Override
    public void onDetach() {
        dismissDialog();
        progress = null;
        super.onDetach();
    }

    public abstract View onCreateThisFragment(LayoutInflater inflater, ViewGroup container);

    public abstract void initViews(View view);

    public abstract void initData();

    public void ShowDialog(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setCanceledOnTouchOutside(false);
        }
        progress.setMessage(msg);
        progress.show();
    }

    public void dismissDialog() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }
}

package an.melvirio.appoaframework.adapter;

// Stand-in for the in-house framework's row holder, written from this app's callers.
public class BaseViewHolder {
}

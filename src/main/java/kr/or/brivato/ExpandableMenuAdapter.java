/*
 * Backs a RecyclerView menu whose flat list holds header rows, each followed by its child rows,
 * and lets a header fold its children away. Item.type picks both the layout in onCreateViewHolder
 * and the branch in onBindViewHolder. Folding moves a header's children out of the shared list
 * into that header's invisibleChildren and notifies the removed range. Unfolding puts them back in
 * order and notifies the inserted range. Labels follow the Korean flag in Globals, and a tapped
 * child with a URL switches the activity to its Web view mode with that URL and toggles the menu.
 */
package kr.or.brivato;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExpandableMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, changed in place by folding and unfolding, so while any header is
     * folded its contents differ from what was passed in.
     */
    private List<Item> data;
    private MainActivity activity;
    private Globals mGlobal;

    /**
     * One menu row. type must be HEADER or CHILD; text or text_eng is shown depending on the
     * language flag, and url or eng_url is what a child opens.
     */
    public static class Item {
        public int type;
        public String text;
        public String text_eng;
        public String url;
        public String eng_url;
        /**
         * Only read for CHILD rows: true gives the small grey style with a leading dash, false
         * gives the bold black one.
         */
        public boolean isSub;

        /**
         * Null while the header is unfolded and its children sit in data; non-null, possibly
         * empty, while folded, holding the removed children in their original order.
         */
        public List<Item> invisibleChildren;

        public Item() {
        }

        public Item(int type, boolean issub, String text, String text_eng, String url, String eng_url) {
            this.type = type;
            this.text = text;
            this.text_eng = text_eng;
            this.url = url;
            this.isSub = issub;
            this.eng_url = eng_url;
        }
    }

    /**
     * These serve both as view-type codes and as Item.type values; onCreateViewHolder builds a
     * holder only for these two.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    public ExpandableMenuAdapter(MainActivity activity, List<Item> data) {
        this.activity = activity;
        this.data = data;
        mGlobal = Globals.getInstance(activity);
    }

    /**
     * Inflates the header or child layout for the view type taken from Item.type; any other value
     * gives a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater;
        View v;
        switch (viewType) {
            case HEADER:
                inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_header, parent, false);
                vh = new ListHeaderViewHolder(v);
                break;
            case CHILD:
                inflater = (LayoutInflater) parent.getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_child, parent, false);
                vh = new ListChildViewHolder(v);
                break;
            default:
                vh = null;
        }

        return vh;
    }

    /**
     * Binds data[position] and sets new click listeners on every bind, because a recycled holder
     * would otherwise keep listeners that capture its previous item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                itemController.refferalItem = item;
                if (mGlobal.isKorean()) itemController.header_title.setText(item.text);
                else itemController.header_title.setText(item.text_eng);

                // Holders are recycled, so the arrow is set on every bind. A collapsed header gets
                // a zero-length 180-degree rotation; an expanded one gets its drawable and no rotation.
                if (item.invisibleChildren == null) {
                    itemController.img_arrow.setImageResource(R.drawable.menu_arrow);
                    itemController.img_arrow.setRotation(0);
                } else {
                    ObjectAnimator.ofFloat(itemController.img_arrow, "rotation", 0, 180).setDuration(0).start();
                }

                itemController.btn_expand_toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.invisibleChildren == null) {
                            // Collapse: move the following child rows into the header's hidden list
                            item.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            // The header's index is looked up at click time rather than taken from
                            // the bind position, because earlier folds or unfolds may have shifted
                            // it. indexOf compares with equals, which Item does not override, so
                            // it finds this exact object.
                            int pos = data.indexOf(itemController.refferalItem);
                            // Takes rows after the header until the next HEADER or the end. For
                            // example, with [H0, C, C, H1] and pos 0, index 1 is removed twice,
                            // count is 2, and data becomes [H0, H1]. A header with no children
                            // still gets an empty list and so counts as folded.
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            ObjectAnimator.ofFloat(itemController.img_arrow, "rotation", 0, 180).setDuration(200).start();
                        } else {
                            // Expand: put the hidden children back right after the header
                            int pos = data.indexOf(itemController.refferalItem);
                            // index moves forward so the children keep their order. With pos 0 and
                            // two hidden children, index ends at 3, so the inserted count 3 - 0 -
                            // 1 is 2.
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            ObjectAnimator.ofFloat(itemController.img_arrow, "rotation", 180, 0).setDuration(200).start();
                            // Cleared last, after its items are back in data, so that the header
                            // reads as unfolded again.
                            item.invisibleChildren = null;
                        }
                    }
                });
                break;
            case CHILD:
                final ListChildViewHolder itemController1 = (ListChildViewHolder) holder;
                itemController1.refferalItem = item;
                // Size, weight and colour are set in both branches because a recycled holder may
                // have shown the other kind of child.
                if (item.isSub) {
                    if (mGlobal.isKorean()) itemController1.child_title.setText("- " + data.get(position).text);
                    else itemController1.child_title.setText("- " + data.get(position).text_eng);
                    itemController1.child_title.setTextSize (TypedValue.COMPLEX_UNIT_SP, 14);
                    itemController1.child_title.setTypeface(null, Typeface.NORMAL);
                    itemController1.child_title.setTextColor(Color.parseColor("#a1a1a1"));
                } else {
                    if (mGlobal.isKorean()) itemController1.child_title.setText(data.get(position).text);
                    else itemController1.child_title.setText(data.get(position).text_eng);
                    itemController1.child_title.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
                    itemController1.child_title.setTypeface(null, Typeface.BOLD);
                    itemController1.child_title.setTextColor(Color.parseColor("#000000"));
                }

                itemController1.child_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A child without a URL is only a label, so taps on it do nothing.
                        if (item.url == null || item.url.equals("")) return;

                        String set_url;
                        // English mode prefers eng_url and falls back to url when eng_url is
                        // empty.
                        if (mGlobal.isKorean()) set_url = item.url;
                        else {
                            if (item.eng_url.equals("")) set_url = item.url;
                            else set_url = item.eng_url;
                        }

                        // 컨텐츠 뷰 url로 세팅
                        activity.setViewMode(MainActivity.ViewMode.Web, set_url);

                        // 메뉴 접기
                        activity.toggleMenu();
                    }
                });
                break;
        }
    }

    /**
     * Returns Item.type directly, which is why type has to hold one of the two view-type codes.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header_title;
        public LinearLayout btn_expand_toggle;
        public ImageView img_arrow;

        /**
         * The item last bound to this holder; the toggle uses it to find the header's current
         * position in data.
         */
        public Item refferalItem;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = itemView.findViewById(R.id.header_title);
            btn_expand_toggle = itemView.findViewById(R.id.btn_expand_toggle);
            img_arrow = itemView.findViewById(R.id.img_arrow);
        }
    }

    private static class ListChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child_title;
        public Item refferalItem;

        public ListChildViewHolder(View itemView) {
            super(itemView);
            child_title = itemView.findViewById(R.id.child_title);
        }
    }
}

/*
 * Feeds a ListView with vacancy rows from a list the adapter holds by reference, optionally
 * followed by one extra loading row at the end. getCount and getItemViewType both read the footer
 * flag, so turning it on adds a row and makes the last position the footer. getView then inflates
 * or recycles the layout for that row's type. For vacancy rows it fills a cached VacaViewHolder
 * with the title, a composed location line with badges, and at most one favorite icon.
 */
package com.lorsaza.lorsaza.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.data.Vacature;

import java.util.ArrayList;

public class VacaAdapter extends ArrayAdapter<Vacature> {

    /**
     * Backing list, used instead of ArrayAdapter's own storage because the super constructor
     * receives no items; getCount and getItem read only this list.
     */
    private ArrayList<Vacature> items;
    /**
     * When true, one row beyond the items is reported; nothing in this class redraws the list
     * after the flag changes.
     */
    private boolean showLoadingFooter;
    /**
     * Whether rows show a favorite icon at all; fixed at construction.
     */
    private boolean showFavorites;

    public static final int TYPE_VACA = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Equals the number of distinct values getItemViewType returns, so ListView keeps a separate
     * recycle pool for each layout.
     */
    private static final int TYPE_COUNT = 2;

    public VacaAdapter(Context context, int resource, int textViewResourceId, ArrayList<Vacature> items, boolean showFavorites) {
        super(context, resource, textViewResourceId);
        this.showFavorites = showFavorites;
        this.items = items;
    }

    public boolean isShowLoadingFooter() {
        return showLoadingFooter;
    }

    public void setShowLoadingFooter(boolean showLoadingFooter) {
        this.showLoadingFooter = showLoadingFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with 10 items and the flag on, getCount is 11
        // and position 10 is the footer.
        if (showLoadingFooter && position == getCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_VACA;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        int size = items.size();
        if(showLoadingFooter) {
            size ++;
        }
        return size;
    }

    @Override
    public Vacature getItem(int position) {

        // Out-of-range positions, including the footer slot at items.size(), give null instead of
        // throwing.
        if(items.size() > position && position >= 0) {
            return items.get(position);
        }

        return null;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if(type == TYPE_FOOTER) {

            // The text is set only when the footer is inflated; a recycled footer already carries
            // it, because ListView hands back views of the same type.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.footer_news, parent, false);

                TextView txtLoadingMore = (TextView) convertView.findViewById(R.id.txtLoadingMore);
                txtLoadingMore.setText("Meer vacatures laden...");
            }
        } else if (type == TYPE_VACA) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_vaca, parent, false);

                VacaViewHolder holder = new VacaViewHolder();
                holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
                holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.imgFavoSelected = (ImageView) convertView.findViewById(R.id.favoSelected);
                holder.imgFavoUnselected = (ImageView) convertView.findViewById(R.id.favoUnselected);

                convertView.setTag(holder);
            }

            // The cast holds because only vacancy-type views are recycled into this branch, and
            // each one was tagged with a holder when inflated.
            VacaViewHolder holder = (VacaViewHolder) convertView.getTag();
            Vacature item = getItem(position);

            // City, category and state are joined with " | ", and the separator is added only when
            // something precedes it; with no city, category A and state B the line reads "A | B".
            // The CharSequence type lets the badges below keep their spans.
            CharSequence location = "";

            if (item.getLocation() != null) {

                if (item.getLocation().getCity() != null)
                    location = item.getLocation().getCity();
            }

            if (item.getCategory() != null)
                location = location + (location.length() == 0 ? "" : " | ") + item.getCategory();

            if (item.getLocation() != null && item.getLocation().getState() != null)
                location = location + (location.length() == 0 ? "" : " | ") + item.getLocation().getState();


            // Each badge is padded with spaces so its background color reaches past the text, and
            // TextUtils.concat keeps the spans when appending.
            if (item.getIsNew()) {
                SpannableString newString = new SpannableString(" " + getContext().getResources().getString(R.string.vacancy_new) + " ");
                newString.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.button_background_color)), 0, newString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.white)), 0, newString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                location = TextUtils.concat(location, " ", newString);
            }

            if (item.getAppliedForJob()) {
                SpannableString newString = new SpannableString(" " + getContext().getResources().getString(R.string.vacancy_applied) + " ");
                newString.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.main_color)), 0, newString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.white)), 0, newString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                location = TextUtils.concat(location, " ", newString);
            }

            holder.txtTitle.setText(item.getTitle());
            holder.txtLocation.setText(location);
            // Both icons are hidden first because a recycled row may still show the icon of the
            // item it displayed before; then at most one is made visible.
            holder.imgFavoSelected.setVisibility(View.GONE);
            holder.imgFavoUnselected.setVisibility(View.GONE);

            if (showFavorites) {
                if (item.getSaved()) {
                    holder.imgFavoSelected.setVisibility(View.VISIBLE);
                }
                else {
                    holder.imgFavoUnselected.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    public ArrayList<Vacature> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; getCount and getItem use the new list from their next call, and no
     * refresh is triggered here.
     */
    public void setItems(ArrayList<Vacature> items) {
        this.items = items;
    }
}

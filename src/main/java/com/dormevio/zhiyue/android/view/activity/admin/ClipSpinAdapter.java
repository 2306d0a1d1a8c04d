/*
 * String adapter for a Spinner that styles its collapsed view and its drop-down rows from the
 * spinner's own state. The collapsed view comes from ArrayAdapter and is grayed when the spinner
 * is not clickable. Drop-down rows are inflated from a custom layout, keep a ViewHolder in the
 * view tag, and show a check icon and selected color on the spinner's current selection; when
 * inVisibleFirst is set, the row at position 0 is hidden.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class ClipSpinAdapter extends ArrayAdapter<String> {
    Resources resources;
    LayoutInflater layoutInflater;

    /**
     * Read on every bind for its clickability and selected position, so rows reflect the spinner's
     * state at draw time.
     */
    Spinner spinner;

    /**
     * When true, position 0 stays in the data but its drop-down row is hidden.
     */
    boolean inVisibleFirst;

    public ClipSpinAdapter(Context context, int resource, String[] objects,
                           LayoutInflater layoutInflater, Resources resources,
                           Spinner spinner, boolean inVisibleFirst) {
        super(context, resource, objects);
        this.resources = resources;
        this.layoutInflater = layoutInflater;
        this.spinner = spinner;

        this.inVisibleFirst = inVisibleFirst;
    }

    /**
     * Every row built here carries a ViewHolder tag, which getDropDownView relies on when it
     * reuses a convertView.
     */
    private View create() {
        View in = layoutInflater.inflate(R.layout.admin_post_spinner_item,
                null);
        ViewHolder holder = new ViewHolder();
        holder.checked = (ImageView) in.findViewById(R.id.spinner_checked);
        holder.text = (TextView) in.findViewById(R.id.spinner_text);
        holder.lay_spinner_item = in.findViewById(R.id.lay_spinner_item);
        in.setTag(holder);
        return in;
    }

    class ViewHolder {
        public ImageView checked;
        public TextView text;
        public View lay_spinner_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The cast holds because ArrayAdapter, given only a layout resource, requires that layout
        // to be a TextView.
        TextView tv = (TextView) v;
        if (!spinner.isClickable()) {
            tv.setTextColor(resources.getColor(R.color.font_gray));
        } else {
            tv.setTextColor(resources.getColor(R.color.font_black));
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View in = convertView;
        // Recycled views come from this same drop-down list, so they already hold a ViewHolder.
        if (convertView == null) {
            in = create();
        }
        ViewHolder holder = (ViewHolder) in.getTag();
        holder.text.setText(getItem(position));
        // A hidden row skips the selection styling entirely.
        if (inVisibleFirst && position == 0) {
            holder.lay_spinner_item.setVisibility(View.GONE);
        } else {
            holder.lay_spinner_item.setVisibility(View.VISIBLE);
            if (spinner.getSelectedItemPosition() == position) {
                // findViewById on the icon matches its own id, so this sets the icon itself.
                holder.checked.findViewById(R.id.spinner_checked).setVisibility(
                        View.VISIBLE);
                holder.text.setTextColor(resources
                        .getColor(R.color.admin_post_spinner_text_selected));
            } else {
                holder.text.setTextColor(resources
                        .getColor(R.color.admin_post_spinner_text));
                // INVISIBLE rather than GONE keeps the icon's space in unselected rows.
                holder.checked.findViewById(R.id.spinner_checked).setVisibility(
                        View.INVISIBLE);
            }
        }
        return in;
    }

}

/*
 * Feeds an ExpandableListView from two structures: a list of group header strings, and a map from
 * each group's position, written as a decimal string, to that group's child lines. Group and child
 * ids are just their positions. A view is inflated only when no recycled one is offered; after
 * that, only its text is set, plus the background or visibility in "Truck" mode. The mode string
 * given at construction decides whether the twelfth child of each group acts as a hidden flag that
 * colors its header.
 */
package velvitec.om;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListViewAdapterStock extends BaseExpandableListAdapter {

    /**
     * Mode tag, compared with == against the literal "Truck", so it matches only when the very
     * same String instance is passed, as an identical literal is.
     */
    private  String pName;
    private Context context;
    /**
     * Header texts; group n is the entry at index n, and its children are stored in the map under
     * the key for n.
     */
    private List<String> parentDataSource;
    // each row's children, under the row's position
    private HashMap<String, List<String>> childDataSource;


    public ExpandableListViewAdapterStock(String parentName,Context appContext, List<String> parentDataSource, HashMap<String, List<String>> childDataSource) {
        pName = parentName;
        this.context = appContext;
        this.parentDataSource = parentDataSource;
        this.childDataSource = childDataSource;
    }

    @Override
    public int getGroupCount() {
        return this.parentDataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the group up by its position as a string, e.g. group 2 uses key "2"; every
        // position below getGroupCount needs an entry, or this call throws NullPointerException.
        return this.childDataSource.get(String.valueOf(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.parentDataSource.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Same key scheme as getChildrenCount; childPosititon must be below that group's list
        // size.
        return this.childDataSource.get(String.valueOf(groupPosition)).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change meaning when the data changes, so they are
        // reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled header; a recycled header keeps its
        // previous background, which is why both color branches below set one explicitly.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.parent_layout_stock, parent,
                    false);
        }
        String parentHeaderText = (String) getGroup(groupPosition);
        TextView parentHeaderTextTv = (TextView) convertView
                .findViewById(R.id.parent_layout);
        if(pName == "Truck"){
            // In Truck mode, child 11 (the twelfth line) is a flag: exactly "0" paints the header
            // green, and anything else, null included, paints it white. Each group therefore needs
            // at least twelve children in that mode.
            if ("0".equals(getChild(groupPosition, 11))){
                parentHeaderTextTv.setBackgroundColor(Color.GREEN);
            }else{
                parentHeaderTextTv.setBackgroundColor(Color.WHITE);
            }
        }
        parentHeaderTextTv.setText(parentHeaderText);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosititon, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_layout_stock, parent,
                    false);
        }
        String childText = (String) getChild(groupPosition, childPosititon);
        TextView childTextTv = (TextView) convertView
                .findViewById(R.id.child_layout);
        childTextTv.setText(childText);
        // The flag line at index 11 is hidden in Truck mode, so only its effect on the header
        // color is visible.
        if(pName == "Truck" && childPosititon == 11){
            childTextTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

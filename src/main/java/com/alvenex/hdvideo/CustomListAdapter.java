/*
 * Adapts a list of local videos to list rows, each showing the video's thumbnail bitmap and name;
 * rows are inflated from one fixed layout and reused when the list view hands them back.
 */
package com.alvenex.hdvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter<LocalVideoClass> {
    Context context;
    ArrayList<LocalVideoClass> videos;
    int resource;

    /**
     * The list handed to the superclass is the one getItem(position) reads. The resource argument
     * is stored, but getView always inflates custom_list_layout.
     */
    public CustomListAdapter(Context context, int resource, ArrayList<LocalVideoClass> objects) {
        super(context,resource,objects);
        this.context = context;
        this.videos = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated; a recycled row already holds both views, and its image and
        // text are overwritten below.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_list_layout, null, true);
        }
        LocalVideoClass video = getItem(position);
        ImageView img_v = (ImageView) convertView.findViewById(R.id.imagevideoID);
        img_v.setImageBitmap(video.getImage());

        TextView txt_view = (TextView) convertView.findViewById(R.id.namevideoID);
        txt_view.setText(video.getVideoname());

        return  convertView;
    }
}

/*
 * Adapter for the navigation drawer's list. It inflates item_drawer rows into ParentViewHolder and
 * sets each row's title and icon from its Chapter. Each row gets a DrawerItemListener holding this
 * controller, the Chapter and the row position. The activity, fragment manager, drawer layout and
 * nav view are package-visible so that listener can use them. handleSelection, given a controller,
 * sends a plain-text share of the store link.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorterix.institute.R;
import com.dorterix.institute.model.Chapter;

import java.util.List;

/**
 * Drawer rows, one per Chapter in the order given. Each row's DrawerItemListener acts on the
 * drawer and switches fragments through the fields below.
 */
public class DrawerController extends RecyclerView.Adapter {
    final Activity activity;
    final List<Chapter> chapters;
    final FragmentManager fragmentManager;
    final DrawerLayout drawerLayout;
    final RelativeLayout navView;

    public DrawerController(Activity activity, List<Chapter> chapters, FragmentManager fragmentManager,
            DrawerLayout drawerLayout, RelativeLayout navView) {
        this.activity = activity;
        this.chapters = chapters;
        this.fragmentManager = fragmentManager;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    // Shares the app's store link
    static void handleSelection(DrawerController controller) {
        // ACTION_SEND with text/plain offers the link to any app that accepts text; createChooser
        // shows the Share App picker every time, even when a default app is set.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + controller.activity.getPackageName());
        controller.activity.startActivity(Intent.createChooser(shareIntent, "Share App"));
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false);
        return new ParentViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParentViewHolder viewHolder = (ParentViewHolder) holder;
        Chapter chapter = chapters.get(position);
        viewHolder.titleView.setText(chapter.name);
        // order holds the row's icon drawable.
        viewHolder.iconView.setImageResource(chapter.order);
        // Set anew on every bind, so a recycled row carries its current Chapter and position.
        viewHolder.rowLayout.setOnClickListener(new DrawerItemListener(this, chapter, position));
    }
}

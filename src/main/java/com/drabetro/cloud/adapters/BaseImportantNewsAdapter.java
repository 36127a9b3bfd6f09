package com.drabetro.cloud.adapters;

import android.widget.BaseExpandableListAdapter;

import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.views.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the important-news tree: group titles with their news, under a pinned group header.
 */
public abstract class BaseImportantNewsAdapter extends BaseExpandableListAdapter implements IphoneTreeView.PinnedHeaderAdapter {

    public abstract void updateData(ArrayList<String> groupTitles,
                                    ArrayList<List<ImportantNewsEntity.ImportantNews>> childItems);
}

/*
 * Shows the topics of one subject as a vertical RecyclerView list driven by TopicAdapter. The
 * public subject and topics fields must be assigned before onCreateView, because the adapter
 * receives them there.
 */
package com.dorterix.institute.quiz;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterix.institute.R;
import com.dorterix.institute.model.Topic;
import com.dorterix.institute.ui.TopicAdapter;

import java.util.List;

public final class TopicListFragment extends Fragment {
	private Activity activity;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TopicAdapter topicAdapter;
	public String subject;
	public List<Topic> topics;

	public TopicListFragment() {
	}
	
	
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The fragment is already attached in onCreate, so getActivity returns the host activity
		// here.
		activity = this.getActivity();		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
		this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		
		layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
		
		// Reassigning topics later leaves this adapter holding the earlier list.
		topicAdapter = new TopicAdapter(activity,this.topics,this.subject);
        recyclerView.setAdapter(topicAdapter);

		return rootView;

	}

}

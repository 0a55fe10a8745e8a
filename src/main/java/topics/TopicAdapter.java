/*
 * Shows topic names as chips with single selection. selectedPosition holds the chosen index, or -1
 * for none, and every bind derives each chip's dim overlay from it. A click toggles the selection
 * and reports the change to the listener.
 */
package topics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sweet.snap.art.filters.snapchat.R;

/**
 * Topic chips of the shop. A tap selects a topic and dims the others; a tap on the selected one
 * resets the filter.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    public FragmentActivity activity;
    public ArrayList<String> topics;
    public OnTopicClickListener listener;
    /**
     * -1 means no topic is selected and nothing is dimmed.
     */
    public int selectedPosition = -1;

    public TopicAdapter(FragmentActivity activity, ArrayList<String> topics, OnTopicClickListener listener) {
        this.activity = activity;
        this.topics = topics;
        this.listener = listener;
    }

    /**
     * Index of the topic with this name, ignoring case, or -1.
     */
    public int findIndex(String topic) {
        // The first match wins; a null name matches nothing and gives -1.
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).equalsIgnoreCase(topic)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.nitem_topic, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        holder.name.setText(topics.get(position));
        boolean dimmed = selectedPosition != -1 && selectedPosition != position;
        holder.overlay.setVisibility(dimmed ? View.VISIBLE : View.GONE);
        // The position is read when the click happens, not captured at bind time, so it stays
        // right after items move.
        holder.itemView.setOnClickListener(v -> onTopicClick(holder.getAdapterPosition()));
    }

    public void onTopicClick(int position) {
        if (position == selectedPosition) {
            selectedPosition = -1;
            // Rebinds every row so all overlays follow the new selection. With topics A, B, C,
            // tapping B dims A and C and reports ([B], 1); tapping B again clears the dimming and
            // calls onReset.
            notifyDataSetChanged();
            listener.onReset();
        } else {
            selectedPosition = position;
            notifyDataSetChanged();
            // The listener always gets a one-element list holding the tapped name.
            ArrayList<String> topic = new ArrayList<>();
            topic.add(topics.get(position));
            listener.onTopicSelected(topic, position);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public interface OnTopicClickListener {
        void onReset();

        void onTopicSelected(ArrayList<String> topic, int position);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View overlay;

        public TopicViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_topic_name);
            overlay = itemView.findViewById(R.id.view_topic_overlay);
        }
    }
}

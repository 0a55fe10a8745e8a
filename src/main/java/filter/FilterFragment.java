/*
 * Lists the names in the app's private files directory, sorted, one per row, and removes itself
 * when the back button is tapped. The names are read once, when the view is made, so files added
 * while it shows appear only after it is recreated. Each row layout must itself be a TextView,
 * because binding casts the item view to one.
 */
package filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import sweet.snap.art.filters.snapchat.R;

/**
 * "My materials": lists the materials downloaded to the app's files.
 */
public class FilterFragment extends Fragment {
    public String[] materials;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nfragment_material_downloaded, container, false);
        materials = getContext().getFilesDir().list();
        // String order puts uppercase names before lowercase ones.
        Arrays.sort(materials);
        RecyclerView list = view.findViewById(R.id.rcv_material_downloaded);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.nitem_material_downloaded, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(materials[position]);
            }

            @Override
            public int getItemCount() {
                return materials.length;
            }
        });
        view.findViewById(R.id.btn_material_back).setOnClickListener(v -> closeFilter());
        return view;
    }

    public void closeFilter() {
        // Committing with state loss allowed means the removal does not throw when it runs after
        // the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

/*
 * Shows the files in the VideoEditor/VC_gif folder on external storage as a thumbnail grid and
 * opens GIFView for the tapped one. setupGrid creates the folder if it is missing and lists it
 * into index-aligned path and name arrays for ThumbnailAdapter. The click listener uses the same
 * index into paths.
 */
package com.app.stevegates.whatsupvideo.view.home.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.app.stevegates.whatsupvideo.adapter.ThumbnailAdapter;
import com.app.stevegates.whatsupvideo.view.home.GIFView;
import com.app.vbshvs.whatsupvideos.R;

import java.io.File;

public class GifFragment extends Fragment {
    private GridView grid;
    File folder;
    // Empty until a folder is listed, so the grid shows nothing without storage.
    private String[] paths = {}, names = {};
    private File[] files;

    private void setupGrid(View view) {
        String folderName = "VC_gif";
        // When storage is not mounted only a toast is shown; folder stays null and the grid is
        // built from the empty arrays.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        else {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoEditor" + File.separator+folderName);
            if(!folder.exists()){
                folder.mkdirs();
            }
        }

        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles();
            // listFiles returns null on an I/O error; that becomes an empty array so the loop and
            // adapter see zero items.
            if (files == null) {
                files = new File[0];
            }

            paths = new String[files.length];
            names = new String[files.length];
            // paths[i] and names[i] describe the same file, so one grid position indexes both.
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
                names[i] = files[i].getName();
            }
        }

        ThumbnailAdapter adapter = new ThumbnailAdapter(getActivity(), names, paths);
        grid = view.findViewById(R.id.grid);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent gifView = new Intent(getActivity(), GIFView.class);
                // The absolute path goes out under the key key; position is the grid index, which
                // matches paths.
                gifView.putExtra("key", paths[position]);
                startActivity(gifView);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gif, container, false);
        setupGrid(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

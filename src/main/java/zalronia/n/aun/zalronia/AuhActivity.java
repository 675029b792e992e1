/*
 * Joins two resource string arrays pairwise into two-line entries and shows them in a plain list
 * adapter.
 */
package zalronia.n.aun.zalronia;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * Lists the 99 names, each with its meaning on the line below.
 */
public class AuhActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] auhNames = getResources().getStringArray( R.array.asmaulhusna);
        String[] meanings = getResources().getStringArray( R.array.asmaulhusnaMeaning);
        // Sized by the names array; a shorter meanings array throws
        // ArrayIndexOutOfBoundsException, and extra meanings are ignored.
        String[] items = new String[auhNames.length];
        for (int i = 0; i < auhNames.length; i++) {
            items[i] = auhNames[i] + "\n" + meanings[i];
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }
}

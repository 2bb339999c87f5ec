package tenantdetail

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Shows plain strings in a spinner. A null list shows no entries.
 */
class StringSpinnerAdapter(context: Context, resource: Int, items: List<String>?) :
    ArrayAdapter<String>(context, resource, items ?: emptyList())

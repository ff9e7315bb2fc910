package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.Document

/**
 * One row per document the product needs. The row's img_document_status mark starts hidden;
 * DocumentActivity shows it once that document has been captured.
 */
class DocumentListAdapter(
    context: Context,
    documents: List<Document>
) : ArrayAdapter<Document>(context, 0, documents) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.document_list_item, parent, false)
        val document = getItem(position)!!
        view.findViewById<TextView>(R.id.textViewDocumentName).text = document.documentName
        return view
    }
}

/*
 * Renders a catalogue item's description followed by the task's long description as Markdown. When
 * the task has attachments, it also shows a tappable count that opens an attachment bottom sheet
 * owned by the landing fragment. onViewCreated first renders the text and then calls
 * updateAttachmentInfo. That method installs and loads a new AttachmentBottomSheet on the landing
 * fragment before wiring the tap that shows it.
 */
package app.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.binding.TwoTextBinding
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.AttachmentBottomSheet
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.TaskLandingFragment
import com.obvotec.mileren.mileren.ViewIds
import io.noties.markwon.Markwon

class TaskDetailFragment(private var item: CatalogueItem, private var taskItem: TaskItem, private var landingFragment: TaskLandingFragment?) :
    Fragment() {

    private lateinit var binding: TwoTextBinding
    private val argumentKey: String = "object"

    // Splits the text into 60-character pieces and joins them back together.
    fun wrapText(text:String):String{
        val wrapAt = 60;


        var output = ""
        var current = text;
        while(current.length > wrapAt){
            val piece = current.substring(0,wrapAt)
            current = current.substring(wrapAt)
            output += piece
        }

        val piece = current.substring(0)
        output+= piece

        return output;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TwoTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // An int stored under "object" in the arguments, if present, is shown as text in the
        // objectText view.
        arguments?.let {
            if (it.containsKey(argumentKey)) {
                val data = it.getInt(argumentKey)

                val textView = view.findViewById<TextView>(ViewIds.objectText)
                textView.text = data.toString()
            }
        }

        val textView = view.findViewById<TextView>(ViewIds.descriptionView)
        val markwon = Markwon.create(requireContext())
        if (item.description != null) {
            // Runs only when item.description is non-null. The two descriptions are joined with no
            // separator, and a null task throws here.
            val md = wrapText(item.description+taskItem.task!!.long_description)
            markwon.setMarkdown(textView,md)
        }

        updateAttachmentInfo()
    }

    // Shows the attachment count and opens the attachment sheet when it is tapped.
    fun updateAttachmentInfo(){
        // Starts hidden, so a task without attachments shows nothing; INVISIBLE still keeps the
        // view's space.
        binding.firstText.visibility = View.INVISIBLE

        if(taskItem.attachments.size > 0){
            binding.firstText.visibility = View.VISIBLE
            // Pluralised by count, for example "1 attachment" or "3 attachments".
            var descr = "attachment"
            if(taskItem.attachments.size > 1) descr += "s";
            binding.firstText.text = ""+taskItem.attachments.size + " " + descr

            val itemAttachments = taskItem.attachments!!.toList()

            // A new sheet replaces the landing fragment's sheet each time this runs, and it is
            // loaded with the attachments and the item id. landingFragment must be non-null.
            landingFragment!!.attachBottomSheet(AttachmentBottomSheet())
            landingFragment!!.bottomSheet!!.load(
                itemAttachments,
                item.id
            )

            binding.firstText.setOnClickListener{
                // The sheet is shown through the activity's supportFragmentManager, which requires
                // the host activity to be a MilerenActivity.
                landingFragment!!.bottomSheet!!.show(
                    (activity as MilerenActivity).supportFragmentManager,
                    "ModalBottomSheet"
                )

            }
        }




    }
}

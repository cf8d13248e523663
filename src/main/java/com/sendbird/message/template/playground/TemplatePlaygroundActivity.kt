/*
 * Builds a screen, entirely in code, where a JSON template is typed into an editor and rendered
 * into a preview below it. onCreate creates the views, stores them in lateinit fields, attaches
 * the text watcher and the spinner and button listeners, then loads a sample template into the
 * editor. renderTemplate, an extension on the activity kept in the companion, checks the text with
 * JsonValidator, parses it with TemplateParser, builds a view with TemplateRenderer under
 * currentTheme, and puts that view in previewContainer. Every failure inside it goes through
 * showError, which shows the message and empties the preview. The options menu clears, formats,
 * validates or copies the editor text, with items matched by ids 1 to 4.
 */
package com.sendbird.message.template.playground

import base.BaseActivity
import com.cyvavik.umovandroid.view.DispatchRunnable2
import message.template.consts.Theme
import errors.ApiError
import parser.TemplateParser
import renderer.TemplateRenderer
import tools.DisconnectRequest
import tools.ExamplesClickListener
import tools.JsonTextWatcher
import tools.JsonValidator
import app.util.StringUtils2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Activity for the Template Playground
 * Provides the interactive interface for testing JSON templates
 */
class TemplatePlaygroundActivity :  BaseActivity() {
    
    /**
     * The view fields are assigned only in onCreate, so renderTemplate and showError must not run
     * before it, or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var jsonEditText: EditText
    lateinit var previewContainer: FrameLayout
    lateinit var errorTextView: TextView
    lateinit var themeSpinner: Spinner
    lateinit var examplesButton: Button
    lateinit var validationTextView: TextView
    lateinit var previewScrollView: ScrollView
    
    /**
     * Theme passed to TemplateRenderer on each render; it starts as Light, which matches the
     * spinner's first entry.
     */
    var currentTheme: Theme = Theme.Light
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread;
     * renderTemplate uses it for the renderer callbacks' toasts.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    lateinit var dispatchRunnable: DispatchRunnable2
    
    companion object {
        const val DEFAULT_VALUE  = 0

        /** Validates the given JSON and renders it into the preview, or shows the error. */
        @JvmStatic
        fun TemplatePlaygroundActivity.renderTemplate(json: String) {
            // Blank input is not an error: the old preview and any error message are cleared and
            // nothing is validated or parsed.
            if (StringUtils2.trim(json).toString().isEmpty()) {
                previewContainer.removeAllViews()
                errorTextView.visibility = View.GONE
                return
            }

            // Validation runs before parsing, so malformed JSON is reported with the validator's
            // message instead of whatever exception the parser would throw.
            try {
                val validation = JsonValidator.validate(json)
                if (!validation.isValid) {
                    showError("Invalid JSON: ${validation.message}")
                    return
                }

                // Parsing happens only after validation succeeds; a parser exception still reaches
                // the catch clauses below.
                val carouselItem = TemplateParser.parse(json)
                
                // Rendering happens before the old preview is removed, so if it throws, the catch
                // goes to showError, which clears the preview anyway.
                val view = TemplateRenderer.render(
                    context = this,
                    theme = this.currentTheme,
                    model = carouselItem,
                    onUrisReceived = { uris ->
                        this.mainHandler.post {
                            // Inside the posted lambda, this is still the activity receiver,
                            // because Kotlin lambdas do not rebind this; the toast therefore uses
                            // the activity as its Context on the main thread, whatever thread the
                            // callback fires on.
                            Toast.makeText(this , "URIs received: ${uris.size}", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onAction = { action ->
                        this.mainHandler.post {
                            Toast.makeText(this , "Action: ${action.type} - ${action.data}", Toast.LENGTH_LONG).show()
                        }
                    }
                )

                // The old content is removed first, so the container holds exactly one rendered
                // template after each successful pass.
                this.previewContainer.removeAllViews()
                this.previewContainer.addView(view)
                // Hiding the error here clears a message left by an earlier failed edit once the
                // text renders again.
                this.errorTextView.visibility = View.GONE

            } catch (e: ApiError) {
                // ApiError is caught before Exception; if the order were swapped, the general
                // clause would take it and this message would never appear.
                showError("Sendbird Error: ${e.message}")
            } catch (e: Exception) {
                showError("Template Error: ${e.message}")
            }
        }


    }    
    /**
     * The views are built in code rather than inflated, and the fields are assigned here before
     * any listener is attached, so callbacks never see an unassigned lateinit field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The outer ScrollView is the content view, so the whole column (theme row, editor,
        // messages and preview) scrolls as one.
        val scrollView = ScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        val mainLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // -------------------- Tema --------------------
        val themeLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            // Margins passed to setMargins and setPadding are raw pixels, not dp, so the spacing
            // looks different across screen densities.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(16, 16, 16, 8)
            }
            layoutParams = params
        }

        val themeLabel = TextView(this).apply {
            text = "Theme: "
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        themeSpinner = Spinner(this).apply {
            // A width of 0 with weight 1 makes the spinner take whatever width is left in the row
            // after the label and the Examples button are measured.
            val params = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                setMargins(8, 0, 16, 0)
            }
            layoutParams = params
        }

        examplesButton = Button(this).apply {
            text = "Examples"
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        themeLayout.addView(themeLabel)
        themeLayout.addView(themeSpinner)
        themeLayout.addView(examplesButton)

        // -------------------- Editor JSON --------------------
        val editorTitle = TextView(this).apply {
            text = "JSON Template Editor"
            textSize = 18f
            setPadding(16, 16, 16, 8)
            setTypeface(null, Typeface.BOLD)
        }

        jsonEditText = EditText(this).apply {
            // The editor has a fixed height of 400 pixels; longer JSON scrolls inside the EditText
            // instead of growing the layout.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                400
            ).apply {
                setMargins(16, 0, 16, 8)
            }
            layoutParams = params
            hint = "Enter your JSON template here..."
            setSingleLine(false)
            // Turning off horizontal scrolling, together with multi-line mode, wraps long JSON
            // lines at the editor's width.
            setHorizontallyScrolling(false)
            setBackgroundColor(Color.parseColor("#F8F8F8"))
            setPadding(12, 12, 12, 12)
            typeface = Typeface.MONOSPACE
        }

        validationTextView = TextView(this).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(16, 0, 16, 8)
            }
            layoutParams = params
            textSize = 12f
            setPadding(12, 8, 12, 8)
            setBackgroundColor(Color.parseColor("#E8F5E8"))
            setTextColor(Color.parseColor("#2E7D32"))
        }

        // Hidden at start; showError makes it visible and renderTemplate hides it again after a
        // successful render or on blank input.
        errorTextView = TextView(this).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(16, 0, 16, 8)
            }
            layoutParams = params
            setTextColor(Color.RED)
            visibility = View.GONE
            setPadding(12, 8, 12, 8)
            setBackgroundColor(Color.parseColor("#FFEBEE"))
        }

        // -------------------- Preview --------------------
        val previewTitle = TextView(this).apply {
            text = "Preview"
            textSize = 18f
            setPadding(16, 16, 16, 8)
            setTypeface(null, Typeface.BOLD)
        }

        // A nested ScrollView with MATCH_PARENT height inside the outer ScrollView; the preview
        // content inside it is WRAP_CONTENT height in a FrameLayout.
        previewScrollView = ScrollView(this).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                setMargins(0, 0, 0, 0)
            }
            layoutParams = params
            setBackgroundColor(Color.parseColor("#F5F5F5"))
        }

        // The single parent for rendered templates; renderTemplate and showError both empty it
        // before changing state.
        previewContainer = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(16, 16, 16, 16)
        }

        previewScrollView.addView(previewContainer)

        // The order of addView calls here is the top-to-bottom order on screen: theme row, editor
        // title, editor, validation text, error text, preview title, preview.
        mainLayout.addView(themeLayout)
        mainLayout.addView(editorTitle)
        mainLayout.addView(jsonEditText)
        mainLayout.addView(validationTextView)
        mainLayout.addView(errorTextView)
        mainLayout.addView(previewTitle)
        mainLayout.addView(previewScrollView)

        scrollView.addView(mainLayout)
        setContentView(scrollView)

        // -------------------- Eventos --------------------
        jsonEditText.addTextChangedListener(JsonTextWatcher(this))

        // Spinner positions follow this array, so position 0 is Light and position 1 is Dark.
        val themes = arrayOf("Light", "Dark")
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, themes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        themeSpinner.adapter = adapter
        // The spinner selection listener and the Examples click listener both receive the activity
        // itself.
        themeSpinner.onItemSelectedListener = DisconnectRequest(this)
        examplesButton.setOnClickListener( ExamplesClickListener(0, this) ) 
        
        // -------------------- JSON padrão --------------------
        val sampleTemplate = "{\"version\":1,\"body\":{\"items\":[{\"type\":\"cascadeView\",\"items\":[{\"version\":1,\"body\":{\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#EEEEEE\",\"radius\":12,\"padding\":{\"left\":12,\"right\":12,\"top\":12,\"bottom\":12}},\"width\":{\"type\":\"fixed\",\"value\":288},\"action\":{\"type\":\"web\",\"data\":\"https://www.naver.com\"},\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":12}},\"type\":\"box\",\"layout\":\"row\",\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#ffffff\"},\"width\":{\"type\":\"fixed\",\"value\":80},\"height\":{\"type\":\"fixed\",\"value\":80},\"type\":\"image\",\"imageUrl\":\"https://images.unsplash.com/photo-1505740420928-5e560c06d30e?w=280&h=180&fit=crop\",\"imageStyle\":{\"contentMode\":\"aspectFill\"}},{\"viewStyle\":{\"margin\":{\"left\":12,\"right\":0,\"top\":0,\"bottom\":0}},\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":2}},\"type\":\"text\",\"text\":\"\$24.99\",\"maxTextLines\":1,\"textStyle\":{\"size\":18,\"weight\":\"bold\",\"color\":\"#E0000000\"}},{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":2}},\"type\":\"text\",\"text\":\"Amberen Multi-Symptom Menopause Relief, 90 ct.\",\"maxTextLines\":2,\"textStyle\":{\"size\":14,\"weight\":\"normal\",\"color\":\"#E0000000\"}},{\"height\":{\"type\":\"fixed\",\"value\":\"17\"},\"type\":\"text\",\"text\":\"Coupon available\",\"maxTextLines\":1,\"textStyle\":{\"size\":14,\"weight\":\"normal\",\"color\":\"#FF4A48CD\"}},{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":8,\"bottom\":0}},\"type\":\"box\",\"align\":{\"horizontal\":\"left\",\"vertical\":\"center\"},\"layout\":\"row\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":8,\"top\":0,\"bottom\":0}},\"width\":{\"type\":\"fixed\",\"value\":80},\"height\":{\"type\":\"fixed\",\"value\":16},\"type\":\"image\",\"imageUrl\":\"https://storage.example/rating.png\"},{\"width\":{\"type\":\"fixed\",\"value\":40},\"height\":{\"type\":\"fixed\",\"value\":16},\"type\":\"text\",\"text\":\"(589)\",\"textStyle\":{\"color\":\"#E0000000\",\"size\":14,\"weight\":\"normal\"}}]}]}]},{\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#FFFFFFFF\",\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":8}},\"action\":{\"type\":\"internal\",\"data\":\"{\\\"method\\\":\\\"message.send\\\",\\\"payload\\\":{\\\"message\\\":\\\"Add something to cart\\\"}}\"},\"type\":\"textButton\",\"text\":\"Add to Cart\",\"textStyle\":{\"size\":14,\"weight\":\"bold\",\"color\":\"#E0000000\"}},{\"viewStyle\":{\"backgroundColor\":\"#FFFFFFFF\"},\"action\":{\"type\":\"internal\",\"data\":\"{\\\"method\\\":\\\"message.send\\\",\\\"payload\\\":{\\\"message\\\":\\\"Add something to wishlist\\\"}}\"},\"type\":\"textButton\",\"text\":\"Add to List\",\"textStyle\":{\"size\":14,\"weight\":\"bold\",\"color\":\"#E0000000\"}}]}]}]}},{\"version\":1,\"body\":{\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#EEEEEE\",\"radius\":12,\"padding\":{\"left\":12,\"right\":12,\"top\":12,\"bottom\":12}},\"width\":{\"type\":\"fixed\",\"value\":288},\"action\":{\"type\":\"web\",\"data\":\"https://www.daum.net\"},\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":12}},\"type\":\"box\",\"layout\":\"row\",\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#ffffff\"},\"width\":{\"type\":\"fixed\",\"value\":80},\"height\":{\"type\":\"fixed\",\"value\":80},\"type\":\"image\",\"imageUrl\":\"https://images.unsplash.com/photo-1523275335684-37898b6baf30?w=280&h=180&fit=crop\",\"imageStyle\":{\"contentMode\":\"aspectFill\"}},{\"viewStyle\":{\"margin\":{\"left\":12,\"right\":0,\"top\":0,\"bottom\":0}},\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":2}},\"type\":\"text\",\"text\":\"\$9.99\",\"maxTextLines\":1,\"textStyle\":{\"size\":18,\"weight\":\"bold\",\"color\":\"#E0000000\"}},{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":2}},\"type\":\"text\",\"text\":\"Oakridge Pantry Seltzer, 15\",\"maxTextLines\":2,\"textStyle\":{\"size\":14,\"weight\":\"normal\",\"color\":\"#E0000000\"}},{\"height\":{\"type\":\"fixed\",\"value\":\"17\"},\"type\":\"text\",\"text\":\"Coupon available\",\"maxTextLines\":1,\"textStyle\":{\"size\":14,\"weight\":\"normal\",\"color\":\"#FF4A48CD\"}},{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":8,\"bottom\":0}},\"type\":\"box\",\"align\":{\"horizontal\":\"left\",\"vertical\":\"center\"},\"layout\":\"row\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":8,\"top\":0,\"bottom\":0}},\"width\":{\"type\":\"fixed\",\"value\":80},\"height\":{\"type\":\"fixed\",\"value\":16},\"type\":\"image\",\"imageUrl\":\"https://storage.example/rating.png\"},{\"width\":{\"type\":\"fixed\",\"value\":40},\"height\":{\"type\":\"fixed\",\"value\":16},\"type\":\"text\",\"text\":\"(276)\",\"textStyle\":{\"color\":\"#E0000000\",\"size\":14,\"weight\":\"normal\"}}]}]}]},{\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#FFFFFFFF\",\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":8}},\"action\":{\"type\":\"internal\",\"data\":\"{\\\"method\\\":\\\"message.send\\\",\\\"payload\\\":{\\\"message\\\":\\\"Add something to cart\\\"}}\"},\"type\":\"textButton\",\"text\":\"Add to Cart\",\"textStyle\":{\"size\":14,\"weight\":\"bold\",\"color\":\"#E0000000\"}},{\"viewStyle\":{\"backgroundColor\":\"#FFFFFFFF\"},\"action\":{\"type\":\"internal\",\"data\":\"{\\\"method\\\":\\\"message.send\\\",\\\"payload\\\":{\\\"message\\\":\\\"Add something to wishlist\\\"}}\"},\"type\":\"textButton\",\"text\":\"Add to List\",\"textStyle\":{\"size\":14,\"weight\":\"bold\",\"color\":\"#E0000000\"}}]}]}]}},{\"version\":1,\"body\":{\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#EEEEEE\",\"radius\":12,\"padding\":{\"left\":12,\"right\":12,\"top\":12,\"bottom\":12}},\"width\":{\"type\":\"fixed\",\"value\":288},\"action\":{\"type\":\"web\",\"data\":\"https://www.google.com\"},\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":12}},\"type\":\"box\",\"layout\":\"row\",\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#ffffff\"},\"width\":{\"type\":\"fixed\",\"value\":80},\"height\":{\"type\":\"fixed\",\"value\":80},\"type\":\"image\",\"imageUrl\":\"https://images.unsplash.com/photo-1590658268037-6bf12165a8df?w=280&h=180&fit=crop\",\"imageStyle\":{\"contentMode\":\"aspectFill\"}},{\"viewStyle\":{\"margin\":{\"left\":12,\"right\":0,\"top\":0,\"bottom\":0}},\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":2}},\"type\":\"text\",\"text\":\"\$18.99\",\"maxTextLines\":1,\"textStyle\":{\"size\":18,\"weight\":\"bold\",\"color\":\"#E0000000\"}},{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":2}},\"type\":\"text\",\"text\":\"Oakridge Pantry Coconut Water, 12pk./500ml\",\"maxTextLines\":2,\"textStyle\":{\"size\":14,\"weight\":\"normal\",\"color\":\"#E0000000\"}},{\"height\":{\"type\":\"fixed\",\"value\":\"0\"},\"type\":\"text\",\"text\":\"\",\"maxTextLines\":1,\"textStyle\":{\"size\":14,\"weight\":\"normal\",\"color\":\"#FF4A48CD\"}},{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":0,\"top\":8,\"bottom\":0}},\"type\":\"box\",\"align\":{\"horizontal\":\"left\",\"vertical\":\"center\"},\"layout\":\"row\",\"items\":[{\"viewStyle\":{\"margin\":{\"left\":0,\"right\":8,\"top\":0,\"bottom\":0}},\"width\":{\"type\":\"fixed\",\"value\":80},\"height\":{\"type\":\"fixed\",\"value\":16},\"type\":\"image\",\"imageUrl\":\"https://storage.example/rating.png\"},{\"width\":{\"type\":\"fixed\",\"value\":40},\"height\":{\"type\":\"fixed\",\"value\":16},\"type\":\"text\",\"text\":\"(600)\",\"textStyle\":{\"color\":\"#E0000000\",\"size\":14,\"weight\":\"normal\"}}]}]}]},{\"type\":\"box\",\"layout\":\"column\",\"items\":[{\"viewStyle\":{\"backgroundColor\":\"#FFFFFFFF\",\"margin\":{\"left\":0,\"right\":0,\"top\":0,\"bottom\":8}},\"action\":{\"type\":\"internal\",\"data\":\"{\\\"method\\\":\\\"message.send\\\",\\\"payload\\\":{\\\"message\\\":\\\"Add something to cart\\\"}}\"},\"type\":\"textButton\",\"text\":\"Add to Cart\",\"textStyle\":{\"size\":14,\"weight\":\"bold\",\"color\":\"#E0000000\"}},{\"viewStyle\":{\"backgroundColor\":\"#FFFFFFFF\"},\"action\":{\"type\":\"internal\",\"data\":\"{\\\"method\\\":\\\"message.send\\\",\\\"payload\\\":{\\\"message\\\":\\\"Add something to wishlist\\\"}}\"},\"type\":\"textButton\",\"text\":\"Add to List\",\"textStyle\":{\"size\":14,\"weight\":\"bold\",\"color\":\"#E0000000\"}}]}]}]}}],\"cascadeStyle\":{\"spacing\":4}}]}}"

        // The sample is set last, after the text watcher is attached, so the watcher is already
        // registered when this text lands in the editor.
        jsonEditText.setText(sampleTemplate)
    }
    
    /**
     * Item ids 1 to 4 given here must match the branches in onOptionsItemSelected; returning true
     * makes the menu shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add(0, 1, 0, "Clear")
        menu?.add(0, 2, 0, "Format JSON")
        menu?.add(0, 3, 0, "Validate JSON")
        menu?.add(0, 4, 0, "Copy JSON")
        return true
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1 -> {
                // Clearing sets empty text; by renderTemplate's blank-input rule, empty text
                // removes the preview without showing an error.
                jsonEditText.setText("")
                true
            }
            2 -> {
                try {
                    val json = jsonEditText.text.toString()
                    // Formatting is skipped for blank text, and true is still returned, so the
                    // menu event counts as handled with no toast.
                    if (StringUtils2.trim(json).toString().isNotEmpty()) {
                        // Any exception from format is caught below and reported as a toast, and
                        // the editor text is left unchanged.
                        JsonValidator.format(json).let { formatted ->
                            jsonEditText.setText(formatted)
                            Toast.makeText(this, "JSON formatted successfully", Toast.LENGTH_SHORT).show()
                        }
                    }
                    true
                } catch (e: Exception) {
                    Toast.makeText(this, "Failed to format JSON: ${e.message}", Toast.LENGTH_SHORT).show()
                    true
                }
            }
            3 -> {
                // The validation result decides only the dialog icon; the dialog shows the
                // validator's message whether the JSON is valid or not.
                val validation = JsonValidator.validate(jsonEditText.text.toString())
                // The OK button has no listener, so pressing it just dismisses the dialog.
                AlertDialog.Builder(this)
                    .setTitle("JSON Validation")
                    .setMessage(validation.message)
                    .setIcon(if (validation.isValid) android.R.drawable.ic_dialog_info else android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", null)
                    .show()
                true
            }
            4 -> {
                // The clipboard gets the editor's raw text, formatted or not, under the label
                // "JSON Template".
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("JSON Template", jsonEditText.text.toString())
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "JSON copied to clipboard", Toast.LENGTH_SHORT).show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**exibe uma mensagem de erro na interface.*/
    fun showError(message: String) {
        // The preview is also cleared, so an error is never shown next to a stale rendering from
        // earlier text.
        errorTextView.text = message
        errorTextView.visibility = View.VISIBLE
        previewContainer.removeAllViews()
    }
}

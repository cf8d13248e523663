/*
 * Submits the user's answers to one message form as a JSON body. The target URL is keyed by the
 * form's id, while the owning message id travels in the body. Every form item is serialized, even
 * one with no chosen values.
 */
package app.request.api

import androidx.appcompat.widget.toJsonArray
import api.DedupKey
import api.SyncMode
import app.json.toRequestBody
import app.message2.MessageForm
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import endpoint.ApiEndpoint
import request.MessageCreateRequest
import okhttp3.RequestBody

internal class FormSubmitRequest(
    private val messageId: Long,
    private val messageForm: MessageForm,
) : MessageCreateRequest {

    override val isCacheable = true
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false
    /**
     * The path uses `messageForm.id`. The `messageId` constructor argument appears only in the
     * body.
     */
    override val url: String = String.format(
        ApiEndpoint.FORMS_FORMID_SUBMIT.publicUrl(),
        messageForm.id
    )

    override fun toRequestBody(): RequestBody {
        val jsonArray = JsonArray().also { array ->
            messageForm.items.forEach { item ->
                array.add(JsonObject().also { json ->
                    json.addProperty("form_item_id", item.id)
                    // A null `optionValues` becomes an empty array, so every item carries a
                    // `values` key.
                    json.add("values", (item.optionValues ?: listOf()).toJsonArray())
                })
            }
        }

        // The resulting shape is `{"message_id": 7, "items": [{"form_item_id": ..., "values":
        // [...]}]}`, with one entry per form item in the order of `messageForm.items`.
        return JsonObject().also { json ->
            json.addProperty("message_id", messageId)
            json.add("items", jsonArray)
        }.toRequestBody()
    }

    /**
     * No user id is attached to this request.
     */
    override val userId: String? = null
    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = true
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null
    override val okHttpType: SyncMode = SyncMode.DEFAULT
}

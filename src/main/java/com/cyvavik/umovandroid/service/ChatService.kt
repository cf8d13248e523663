/*
 * Connects a task to the chat service and keeps its chat state in step. loadChatData first checks
 * the chat API URL and the agent's JWT. It then either reuses chat credentials already stored on
 * the task, or posts the task token to the chat API, stores the returned credentials on the task
 * and initializes the chat library. The companion flag sandBirdStarted is shared by every
 * instance, so initialization runs once until disconnectFromSendBird or setSandBirdStarted clears
 * it. processReceivedPush marks a task unread and refreshes the visible screen, while opening the
 * chat marks the task read.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import app.params.UserMessageCreateParams
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.FeatureToggle
import com.cyvavik.umovandroid.model.FieldHistorical
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData
import com.cyvavik.umovandroid.model.Section
import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.model.Task
import com.cyvavik.umovandroid.model.chatapi.ChatApiRequest
import com.cyvavik.umovandroid.model.chatapi.response.ChatApiResponse
import com.cyvavik.umovandroid.model.chatapi.response.ChatNewMessageNotification
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties
import com.cyvavik.umovandroid.sync.HttpConnector
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import com.cyvavik.umovandroid.view.lib.ViewController
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks
import app.chat.ChatManager
import app.channel.GroupChannel
import app.connection.ConnectionStatus
import app.message2.UserMessage
import connection.CloseReason
import exception.ApiError
import setup.ChatConstants

class ChatService {
    private val context: Context
    private val agentService: AgentService
    private val settingsProperties: SettingsProperties
    private val systemParameters: SystemParameters
    /**
     * Null when the instance is built with the one-argument constructor; only loadChatData needs
     * it.
     */
    private val task: Task?
    private val taskService: TaskService
    private val gson = Gson()
    private val featureToggle: FeatureToggle

    constructor(context: Context) : this(context, null)

    /**
     * Settings, system parameters and feature toggles are read once here, so this instance does
     * not see later changes to them.
     */
    constructor(context: Context, task: Task?) {
        this.context = context
        this.agentService = AgentService(context)
        this.settingsProperties = SettingsPropertiesService.getInstance().settingsProperties
        this.systemParameters = SystemParametersService(context).getSystemParameters()
        this.taskService = TaskService(context)
        this.featureToggle = FeatureToggleService(context).featureToggle
        this.task = task
    }

    /**
     * The request body is the JSON form of a ChatApiRequest that carries only the task token.
     */
    private fun getChatApiDataToSend(task: Task): String {
        val data = ChatApiRequest()
        data.token = task.taskToken
        return gson.toJson(data)
    }

    /**
     * Produces one "description: value" line per simple field of the current section, so two such
     * fields give two newline-ended lines. It returns an empty string when there is no conference,
     * when the section has items, or when there are no field historicals.
     */
    private fun getInitialMessageFromHistoricalOfCurrentSectionWithoutItems(): String {
        val historicalId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().id
        val sections = ArrayList<Section>(1)
        sections.add(TaskExecutionManager.getInstance().getCurrentSection())

        val sectionsConferenceService = SectionsAndConferenceService(context, historicalId, sections, false)
        val sectionsConference = sectionsConferenceService.sectionsConference

        if (sectionsConference.isNotEmpty()) {
            val sectionConference = sectionsConference[0]
            if (sectionConference.isSectionWithoutItems) {
                // For a section without items, only the first item conference is read.
                val itemConference = sectionConference.itemsConferences[0]
                val fieldHistoricals = itemConference.fieldHistoricals
                if (fieldHistoricals.isNotEmpty()) {
                    val buffer = StringBuilder()
                    val fieldHistoricalService = FieldHistoricalService(context)
                    val dateFormatter = DateFormatter()

                    for (fieldHistorical in fieldHistoricals) {
                        if (isHistoricFromSimpleFieldType(fieldHistorical)) {
                            buffer.append(fieldHistorical.getFieldDescription())
                                .append(": ")
                                .append(fieldHistoricalService.getFormattedValue(dateFormatter, fieldHistorical))
                                .append("\n")
                        }
                    }

                    return buffer.toString()
                }
            }
        }

        return ""
    }

    private fun initSandBirdChat(token: String?, user: String?, channel: String?) {
        // The flag is set right after init is called, not when the connection completes, so a
        // second call made meanwhile does not start another init.
        if (!sandBirdStarted) {
            val sandBirdInitHandler = SandBirdInitHandler(this, token, user, channel)
            ChatConstants.init(sandBirdInitHandler, settingsProperties.sandBirdAppId, context)
            sandBirdStarted = true
        }
    }

    private fun isHistoricFromSimpleFieldType(fieldHistorical: FieldHistorical): Boolean {
        val fieldType = fieldHistorical.getFieldType()
        // Fields with these four type codes are left out of the initial message; every other type
        // is written as text.
        return fieldType != "AR" && fieldType != "I" && fieldType != "DC" && fieldType != "VD"
    }

    /**
     * Clears the unread flag both in storage and on the in-memory current task, so the task being
     * executed does not keep showing the message as unread.
     */
    private fun setTaskChatMessageAsRead(task: Task) {
        val taskToken = task.getTaskToken()
        taskService.setTaskNotReadChatMessageStatus(taskToken, false)

        val currentTask = TaskExecutionManager.getInstance().getCurrentTask()
        if (currentTask != null && currentTask.getTaskToken() == taskToken) {
            currentTask.setHasChatMessageNotRead(false)
        }
    }

    /**
     * Credentials are saved on the task before init, so the next loadChatData for this task takes
     * the cached path and skips the API. Any exception, such as malformed JSON or a missing
     * credentials or chatGroup object, ends in ok false with an error message instead of
     * propagating.
     */
    private fun startSandBirdWithDataChatApi(data: GeneralStatusMessageAndData, receivedDataAsString: String?, task: Task) {
        try {
            val jsonResponse = gson.fromJson(receivedDataAsString, ChatApiResponse::class.java)
            updateTask(jsonResponse, task)
            initSandBirdChat(jsonResponse.credentials.token, jsonResponse.credentials.user, jsonResponse.chatGroup.id)

            data.ok = true
            data.data = jsonResponse.chatGroup.id

            setTaskChatMessageAsRead(task)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            data.ok = false
            data.message = "Erro ao fazer o parse do JSON retornado pelo Chat Api"
        }
    }

    /**
     * Uses the stored credentials without contacting the chat API; as in the API path, data
     * carries the channel id.
     */
    private fun startSandBirdWithDataFromTask(data: GeneralStatusMessageAndData, task: Task) {
        initSandBirdChat(task.chatToken, task.chatUser, task.chatGroupChannel)
        data.ok = true
        data.data = task.chatGroupChannel

        setTaskChatMessageAsRead(task)
    }

    private fun taskHasChatCredentials(task: Task): Boolean {
        // All three values must be non-empty; if any one is missing, the API is called again.
        return !TextUtils.isEmpty(task.chatToken) && !TextUtils.isEmpty(task.chatUser) && !TextUtils.isEmpty(task.chatGroupChannel)
    }

    /**
     * ActivityTasks is checked first and refreshes the matching row. Other TTActionBarActivity
     * screens update the chat button and show a snackbar. Any other screen is left unchanged.
     */
    private fun updateCurrentScreen(fromNotification: ChatNewMessageNotification) {
        val currentActivity = ViewController.getCurrentActivity()
        if (currentActivity is ActivityTasks) {
            currentActivity.updateChatMessageStatusTaskList(fromNotification.token, true)
        } else if (currentActivity is TTActionBarActivity) {
            currentActivity.updateChatStatusButton()
            currentActivity.showSnackBarNewChatMessage()
        }
    }

    private fun updateTask(fromChatApiResponse: ChatApiResponse, task: Task) {
        task.setChatToken(fromChatApiResponse.credentials.token)
        task.setChatUser(fromChatApiResponse.credentials.user)
        task.setChatGroupChannel(fromChatApiResponse.chatGroup.id)
        taskService.update(task)
    }

    /**
     * Mirror of setTaskChatMessageAsRead that sets the unread flag to true for the task named by
     * the notification token.
     */
    private fun updateTask(fromNotification: ChatNewMessageNotification) {
        val taskToken = fromNotification.token
        taskService.setTaskNotReadChatMessageStatus(taskToken, true)

        val currentTask = TaskExecutionManager.getInstance().getCurrentTask()
        if (currentTask != null && currentTask.getTaskToken() == fromNotification.token) {
            currentTask.setHasChatMessageNotRead(true)
        }
    }

    /**
     * Logs out only when the initial-message toggle is off; with the toggle on, the session stays
     * open. Clearing the flag lets the next initSandBirdChat run init again.
     */
    fun disconnectFromSendBird() {
        if (!featureToggle.isMustLoadCurrentSectionHistoricalAsChatInitialMessage) {
            if (sandBirdStarted) {
                // the result of the disconnection is not handled
                val requestQueue = ChatManager.getMainInstance(true).context.core
                requestQueue.getRequestQueue().logout(CloseReason.NORMAL) { }
                sandBirdStarted = false
            }
        }
    }

    /**
     * Checks run in order: chat API URL, agent JWT, cached task credentials, then the HTTP call.
     * The first failure returns ok false with a message. Success returns ok true with the channel
     * id in data.
     */
    fun loadChatData(): GeneralStatusMessageAndData {
        val data = GeneralStatusMessageAndData()

        if (TextUtils.isEmpty(settingsProperties.chatApiUrl)) {
            data.ok = false
            data.message = "URL do Chat Api não localizada."
            return data
        }

        // The JWT is loaded onto the agent first, so both the emptiness check and the
        // Authorization header see the current value.
        agentService.loadJwtTokenOnAgent()
        if (TextUtils.isEmpty(agentService.currentAgent.jwtToken)) {
            data.ok = false
            data.message = "Agente sem token JWT carregado."
            return data
        }

        // The instance must have been built with a task; otherwise this line throws.
        val task = task!!
        if (taskHasChatCredentials(task)) {
            startSandBirdWithDataFromTask(data, task)
            return data
        } else {
            // The same timeout from system parameters configures both the connector and the
            // connect call.
            val timeout = systemParameters.timeTimeOutConnection
            val httpConnector = HttpConnector(context, timeout)
            httpConnector.setEncoding("UTF-8")

            httpConnector.addRequestProperty("Content-Type", "application/json")
            httpConnector.addRequestProperty("Accept", "application/json")
            // The JWT is sent as the whole header value, with nothing added in front of it here.
            httpConnector.addRequestProperty("Authorization", agentService.currentAgent.jwtToken!!)

            val chatApiDataToSend = getChatApiDataToSend(task)
            val result = httpConnector.connect(settingsProperties.chatApiUrl!!, chatApiDataToSend, timeout, false)

            // On failure the response body is not read; only a fixed message is returned.
            if (result.isSuccess) {
                startSandBirdWithDataChatApi(data, result.receivedDataAsString, task)
                return data
            } else {
                data.ok = false
                data.message = "Não foi possível conectar com o Chat API."
                return data
            }
        }
    }

    /**
     * Runs asynchronously and only when the toggle is on. The channel is fetched; if that succeeds
     * and the current section yields a non-empty message, the message is sent as a user message. A
     * fetch error or an empty message sends nothing.
     */
    fun loadInitialMessage(channelUrl: String) {
        if (featureToggle.isMustLoadCurrentSectionHistoricalAsChatInitialMessage) {
            GroupChannel.getChannel(channelUrl) { groupChannel, e ->
                if (e == null) {
                    val message = getInitialMessageFromHistoricalOfCurrentSectionWithoutItems()
                    if (!TextUtils.isEmpty(message)) {
                        val userMessageCreateParams = UserMessageCreateParams()
                        userMessageCreateParams.message = message
                        // the result of sending the initial message is not handled
                        groupChannel!!.sendUserMessage(userMessageCreateParams, ChatMessageCallback())
                    }
                }
            }
        }
    }

    /**
     * Parses a push payload as a new-message notification, marks that task unread, then refreshes
     * the visible screen; any parse or update failure is logged and dropped.
     */
    fun processReceivedPush(receivedData: String) {
        try {
            val newMessageNotification = gson.fromJson(receivedData, ChatNewMessageNotification::class.java)
            updateTask(newMessageNotification)
            updateCurrentScreen(newMessageNotification)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Any exception while reading the session state counts as CLOSED, so only an OPEN session
     * returns true.
     */
    fun sendbirdChatConnected(): Boolean {
        var connectionState: ConnectionStatus
        try {
            connectionState = ChatManager.getMainInstance(true).context.core.getRequestQueue().getSessionInfo()
        } catch (ignored: Exception) {
            connectionState = ConnectionStatus.CLOSED
        }

        return connectionState === ConnectionStatus.OPEN
    }

    companion object {
        /**
         * Static, so every ChatService shares it; it records whether init has been called in this
         * process.
         */
        private var sandBirdStarted = false

        @JvmStatic
        fun setSandBirdStarted(started: Boolean) {
            sandBirdStarted = started
        }

        /** The result of sending the initial message is not handled. */
        @JvmStatic
        fun onLoadInitialMessageResult(message: UserMessage?, error: ApiError?) {
        }
    }

    /**
     * What the chat UI kit reads back through ChatConstants.initHandler: the chat user and token
     * to connect with, and the channel whose initial message is loaded once connected.
     */
    class SandBirdInitHandler(
        @JvmField val chatService: ChatService,
        @JvmField val token: String?,
        @JvmField val currentUserId: String?,
        @JvmField val channel: String?
    )
}

package app.params

/** A new message of several files, uploaded one by one. */
class MultipleFilesMessageCreateParams(var uploadableFileInfoList: List<UploadableFileInfo>) : BaseMessageCreateParams() {
    var pollId: Long? = null

    fun copy(): MultipleFilesMessageCreateParams =
        MultipleFilesMessageCreateParams(uploadableFileInfoList.toList()).also { it.copyBaseFrom(this); it.pollId = pollId }
}

package app.channel

import app.channel.listener.FileInfoUploadHandler
import exception.ApiError
import app.params.UploadableFileInfo

// Reports the upload result of one file to the handler.
internal class FileUploadLambda(
  private val fileName: String,
  private val index: Int,
  private val fileInfo: UploadableFileInfo,
  private val error: ApiError?
) : (FileInfoUploadHandler) -> Unit {
  /**
   * The four values are captured at construction and passed to the handler unchanged. A null error
   * is forwarded as is.
   */
  override fun invoke(handler: FileInfoUploadHandler) {
    handler.onUploadResult(this.fileName, this.index, this.fileInfo, this.error)
  }
}

/*
 * Builds a label text file from a print-label field and sends its path to an external label
 * printer app. execute finds the label field in the activity's sections and reads its saved
 * template. It then fills each <NAME> placeholder with the matching field value and repeats the
 * label once per volume with numbered volume counters. The result is saved to a file named after
 * the current time, and that path is sent by Intent. When the task is set not to sync after
 * finishing, the path is also kept in FileUtils.filePathToPrintIfNecessary, which
 * callUmovPrinterLabelIfNecessary prints once and then clears.
 */
package com.cyvavik.umovandroid.service


import android.content.Context
import android.content.Intent

import com.cyvavik.umovandroid.action.ActionDownloadUMovLabelPrinter
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.ActivityHistorical
import com.cyvavik.umovandroid.model.ActivityTask
import com.cyvavik.umovandroid.model.FieldHistorical
import com.cyvavik.umovandroid.model.Section
import com.cyvavik.umovandroid.util.FileUtils

class ExecutePrintLabelStructuralFunctionService(private val context: Context) {

    /**
     * Each read of these properties builds a new service instance from the stored context.
     */
    val fieldService: FieldService
        get() = FieldService(context)

    val sectionService: SectionService
        get() = SectionService(context)

    val fieldHistoricalService: FieldHistoricalService
        get() = FieldHistoricalService(this.context)

    fun execute(activityTask: ActivityTask, activityHistorical: ActivityHistorical) {
        val sections = this.sectionService.retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance()).queryResult
        val fieldPrintDPLLabel = this.fieldService.retrievePrintDPLLabelFieldStructuralFunctionField(sections)
        var printDPLLabel = ""
        // With no print-label field, printDPLLabel stays empty and execute returns at the blank
        // check below without printing.
        fieldPrintDPLLabel?.let {
            val fieldHistorical = this.fieldHistoricalService.getFieldHistoricalByActivityHistoricalIdAndFieldId(activityHistorical.id, it.id)
            // A blank saved template ends execute before any file is written.
            if (fieldHistorical!!.isBlank()) {
                return
            }

            val now = System.currentTimeMillis()
            val bulkTotal = getBulkTotal(sections!!)
            // Field placeholders are filled first, and the volume tokens are then expanded on that
            // filled text.
            val printDPLLabelByBulkTotal = createLabelToPrintWithBulkTotal(prepareLabelToPrint(fieldHistorical, sections), bulkTotal)
            // The file name is the current time in milliseconds, with a .txt suffix, inside the
            // label printer directory.
            printDPLLabel = FileUtils.saveFileInStorageAndReturnPath(now.toString(), printDPLLabelByBulkTotal, ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_DIRECTORY, ".txt")
        }

        if (printDPLLabel.isBlank()) {
            return
        }

        // The path is stored only for tasks that do not sync after finishing, but the printer is
        // still launched right away below.
        setFilePathToPrintWhenActivityTaskDontSync(printDPLLabel, activityTask)

        callUmovLabelPrinter(printDPLLabel)
    }

    fun createLabelToPrintWithBulkTotal(labelToPrint: String, bulkTotal: Int): String {
        val sb = StringBuilder()

        // Each lookup returns the first match of its token, or an empty string when the label
        // lacks it.
        val elementVolumeCountFound = getElementWasFoundByRegex("\\#contador_volumes#", labelToPrint, 0)
        val elementVolumeCountBarcodeFound = getElementWasFoundByRegex("\\#contador_volumes_barcode#", labelToPrint, 0)
        val elementVolumeCountTotalBarcodeFound = getElementWasFoundByRegex("\\#total_volumes_barcode#", labelToPrint, 0)

        // This check is true when any one of the three tokens is present; with none, the label is
        // appended once unchanged.
        if (!hasOnlyElementFound(elementVolumeCountFound, elementVolumeCountBarcodeFound, elementVolumeCountTotalBarcodeFound)) {
            sb.append(labelToPrint)
        } else {
            // For example, bulkTotal 3 gives three copies joined with no separator, with counters
            // 0001, 0002 and 0003 and the total token as 0003 in each; a bulkTotal of 0 or less
            // gives an empty string.
            for (i in 1..bulkTotal) {
                var label = labelToPrint
                if (elementVolumeCountFound.isNotEmpty()) {
                    // replace swaps every occurrence of the token, and padStart pads to four
                    // digits, so 7 becomes 0007 while 12345 stays as it is.
                    label = label.replace(elementVolumeCountFound, Integer.toString(i).padStart(4, '0')).trim()
                }

                if (elementVolumeCountBarcodeFound.isNotEmpty()) {
                    label = label.replace(elementVolumeCountBarcodeFound, Integer.toString(i).padStart(4, '0')).trim()
                }

                if (elementVolumeCountTotalBarcodeFound.isNotEmpty()) {
                    label = label.replace(elementVolumeCountTotalBarcodeFound, Integer.toString(bulkTotal).padStart(4, '0')).trim()
                }

                sb.append(label)
            }
        }

        return sb.toString()
    }

    private fun hasOnlyElementFound(elementVolumeCountFound: String, elementVolumeCountBarcodeFound: String, elementVolumeCountTotalBarcodeFound: String): Boolean {
        return if (elementVolumeCountFound.isNotEmpty()) true
        else if (elementVolumeCountBarcodeFound.isNotEmpty()) true
        else elementVolumeCountTotalBarcodeFound.isNotEmpty()
    }

    private fun getElementWasFoundByRegex(elementField: String, labelPrinter: String, indexGroup: Int): String {
        var elementFoundNormal: String
        val findElementTotalNormal = getFindElementToProtocolInLabel(elementField, labelPrinter)

        elementFoundNormal = if (findElementTotalNormal.isNotEmpty()) {
            findElementTotalNormal[indexGroup].value
        } else {
            ""
        }

        return elementFoundNormal
    }

    /**
     * Reads the TOTAL_VOLUMES field. No such field, or a blank or missing value, counts as 1 volume.
     */
    private fun getBulkTotal(sections: List<Section>): Int {
        val bulkCountField = this.fieldService.retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(sections, "TOTAL_VOLUMES") ?: return 1
        val fieldHistorical = this.fieldHistoricalService.retrieveByFieldId(bulkCountField.id)
        val bulkTotalString = this.getFieldValue(fieldHistorical)
        // The value is trimmed before parsing, so " 4 " gives 4, while text that is not a number,
        // such as "abc", gives 1.
        return if (!bulkTotalString.isBlank()) (bulkTotalString.trim().toIntOrNull() ?: 1) else 1
    }

    private fun setFilePathToPrintWhenActivityTaskDontSync(filePath: String, activityTask: ActivityTask) {
        // The path kept in FileUtils lasts until callUmovPrinterLabelIfNecessary clears it.
        if (activityTask.isCommunicationTypeEqualsDontSyncAfterFinish) {
            FileUtils.filePathToPrintIfNecessary = filePath
        }
    }

    fun callUmovPrinterLabelIfNecessary() {
        val fileUtils = FileUtils
        val filePathToPrint = fileUtils.filePathToPrintIfNecessary
        if (filePathToPrint.isBlank()) {
            return
        }

        callUmovLabelPrinter(filePathToPrint)
        // Clearing after the launch makes each stored path print once.
        fileUtils.filePathToPrintIfNecessary = ""
    }

    private fun callUmovLabelPrinter(printDPLLabel: String) {
        // The Intent targets the printer app by action and package, and passes the file path, not
        // the label text, as an extra.
        val intent = Intent(ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER).apply {
            setPackage(ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_PACKAGE)
            putExtra(ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_LABEL_FIELD, printDPLLabel)
        }
        this.context.startActivity(intent)
    }

    fun prepareLabelToPrint(labelPrinter: String, sections: List<Section>): String {
        var label = labelPrinter
        // Matches tokens made of letters, digits and underscores in angle brackets, such as
        // <CLIENT_NAME>; the empty token <> also matches.
        val findCompleteNameField = getFindElementToProtocolInLabel("<[0-9a-zA-Z\\_]*>", label)
        findCompleteNameField.forEach { mResult ->
            val fieldText = mResult.value
            val alternativeFieldName = fieldText.removePrefix("<").removeSuffix(">")
            val field = fieldService.retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(sections, alternativeFieldName)
            var fieldHistorical = FieldHistorical()
            if (field != null) {
                fieldHistorical = this.fieldHistoricalService.retrieveByFieldId(field.id)
                if (fieldHistorical == null) {
                    fieldHistorical = FieldHistorical()
                }
            }
            // A token with no matching field, no saved history or a blank value is replaced by an
            // empty string, and every occurrence is replaced on its first match.
            label = label.replace(fieldText, getFieldValue(fieldHistorical)).trim()
        }

        return label
    }

    /**
     * Returns an empty string for a null historical or a blank value.
     */
    fun getFieldValue(fieldHistorical: FieldHistorical?): String {
        var value = ""
        if (fieldHistorical != null) {
            if (!fieldHistorical.value.isBlank()) {
                value = fieldHistorical.value
            }
        }
        return value
    }

    private fun getFindElementToProtocolInLabel(regex: String, etiqueta: String): List<MatchResult> {
        val pattern = Regex(regex)
        val matches = pattern.findAll(etiqueta)
        return matches.toList()
    }

}

/*
 * Serializable copy of a CustomField. The constructor copies each property from the given field.
 * The private readObject and writeObject pair, which Java serialization finds by signature,
 * streams the same eleven properties in a fixed order. Reading must follow exactly the order used
 * for writing, because the stream carries no field names.
 */
package com.cyvavik.umovandroid.model

import com.cyvavik.umovandroid.lib.vo.CustomField
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Vector

class CustomFieldImpl(customField: CustomField) : CustomField(), Serializable {

    companion object {
        private val serialVersionUID: Long = 1
    }

    init {
        identifiers = customField.identifiers
        values = customField.values
        description = customField.description
        isAllowedToView = customField.isAllowedToView
        type = customField.type
        value = customField.value
        centralId = customField.centralId
        customEntityId = customField.customEntityId
        displayOrder = customField.displayOrder
        isActive = customField.isActive
        customEntityDataSourceId = customField.customEntityDataSourceId
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(oos: ObjectInputStream) {
        // Each vector is read back as a whole object; the cast checks only that it is a Vector,
        // not what type its elements are.
        identifiers = oos.readObject() as Vector<*>
        values = oos.readObject() as Vector<*>
        // Strings go through writeUTF/readUTF, which cannot carry null, so description, type and
        // value must hold non-null text when written.
        description = oos.readUTF()
        isAllowedToView = oos.readBoolean()
        type = oos.readUTF()
        value = oos.readUTF()
        centralId = oos.readLong()
        customEntityId = oos.readLong()
        displayOrder = oos.readInt()
        isActive = oos.readBoolean()
        customEntityDataSourceId = oos.readLong()
    }

    @Throws(IOException::class)
    private fun writeObject(ois: ObjectOutputStream) {
        ois.writeObject(identifiers)
        ois.writeObject(values)
        ois.writeUTF(description)
        ois.writeBoolean(isAllowedToView)
        ois.writeUTF(type)
        ois.writeUTF(value)
        ois.writeLong(centralId)
        ois.writeLong(customEntityId)
        ois.writeInt(displayOrder)
        ois.writeBoolean(isActive)
        ois.writeLong(customEntityDataSourceId)
    }
}

/*
 * Holds a group id, a master group id and the number of items counted for them.
 */
package com.cyvavik.umovandroid.model

class CountItemsFromMasterGroupOrItemGroup {
    var groupId: Long = 0
    var masterGroupId: Long = 0
    var itemsCounter: Int = 0
}

package com.cyvavik.umovandroid.util

class ExpandOrCollapseAllTasksModel {
    /**
     * This is process-wide state shared by all callers, and nothing here synchronizes access to
     * it.
     */
    companion object {
        var expanded = true // serve para definir se os itens devem estar expandidos ou colapsados
        var adjustExpandOrCollapseByMenu = false // controle para so ter afetado por menu OU NAO
        fun expandedOrCollapseAllTasks(expandedOrCollapse: Boolean) {
            expanded = expandedOrCollapse
            // The state stays marked as menu-driven until clearExpandOrCollapseByMenu runs.
            adjustExpandOrCollapseByMenu = true
        }

        fun clearExpandOrCollapseByMenu(){
            if(adjustExpandOrCollapseByMenu){
                adjustExpandOrCollapseByMenu = false
            }
        }
    }
}

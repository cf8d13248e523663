/*
 * Chooses the multimedia component class from the section field's subtype letter, compared
 * case-insensitively: I, X, U or H, P, A, V and Z map to the image, XML, URL, PDF, audio, video
 * and external connector components. Any other subtype yields null, so callers must handle a
 * missing component.
 */
package com.cyvavik.umovandroid.component.multimedia;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public class TTMultiMediaFactory {

    public TTMultiMedia get(Field sectionField, TaskExecutionManager taskExecutionManager) {
        TTMultiMedia multiMediaComponent = null;

        // Every branch reads getSubType again, so the field must have a non-null subtype.
        if(sectionField.getSubType().equalsIgnoreCase("I")){
            multiMediaComponent = new TTMultiMediaImageNew(sectionField, taskExecutionManager);
        }else
	    	if(sectionField.getSubType().equalsIgnoreCase("X")){
                multiMediaComponent = new TTMultiMediaXMLNew(sectionField, taskExecutionManager);
	    	}else
					if(sectionField.getSubType().equalsIgnoreCase("U") || sectionField.getSubType().equalsIgnoreCase("H")){
						multiMediaComponent = new TTMultiMediaURLNew(sectionField, taskExecutionManager);
					}else
						if(sectionField.getSubType().equalsIgnoreCase("P")){
							multiMediaComponent = new TTMultiMediaPDFNew(sectionField, taskExecutionManager);
						}else
							if(sectionField.getSubType().equalsIgnoreCase("A")){
								multiMediaComponent = new TTMultiMediaAudioNew(sectionField, taskExecutionManager);
							}else
								if(sectionField.getSubType().equalsIgnoreCase("V")){
									multiMediaComponent = new TTMultiMediaVideoNew(sectionField, taskExecutionManager);
								}else
									if(sectionField.getSubType().equalsIgnoreCase("Z")){
										multiMediaComponent = new TTMultimediaExternalConnector(sectionField, taskExecutionManager);
									}

        return multiMediaComponent;
    }

}

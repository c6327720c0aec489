package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Static utility methods for model data holders
 */
public class ModelDataHelper {

    /**
     * Returns the names of all features of the classifier
     * @param property the classifier whose features are read
     * @param fieldid a name to leave out, may be null
     * @return the feature names found, or an empty collection if none are found
     */
    public static Collection getFeatureNames(Classifier property,String fieldid)
    {
        HashSet featureNames = new HashSet();
        Iterator iter = property.allFeatures().iterator();
        while(iter.hasNext())
        {
            NamedElement feature = (NamedElement) iter.next();
            String label = feature.getName();
            featureNames.add(label);
        }
        if(fieldid!=null)
        {
            featureNames.remove(fieldid);
        }
        return featureNames;
    }

    /**
     * Retrieves the SchemaEditModel of the supplied file, if it is
     * ModelElementBase
     *  
     * @param file
     * @return a SchemaEditModel if the file is a ModelElementBase,
     * otherwise null  
     */
    public static SchemaEditModel getSchemaEditModel(ModelDataHolder file)
    {
        SchemaEditModel editModel = null;
        if (file instanceof ModelElementBase) { 
            ModelElementBase mdh =  (ModelElementBase) file;
            editModel = mdh.getEditModel(); 
        }
        return editModel;
    }

    /**
     * Retrieves the EditorContext of the supplied file, if it is
     * TaggedElementContext
     *  
     * @param file
     * @return an EditorContext if the file is a TaggedElementContext,
     * otherwise null  
     */
    public static EditorContext getDataHolderModel(ModelDataHolder file)
    {
        EditorContext dataModel = null;
        if (file instanceof TaggedElementContext) { 
            TaggedElementContext mdh =  (TaggedElementContext) file;
            dataModel = mdh.getOwner(); 
        }
        return dataModel;
    }    
    
    /**
     * Stores a HashMap in a particular element with 
     * a particular key
     * 
     * @param dataHolder
     * @param key
     * @param map
     */
    public static void putOptions(
            ModelDataHolder dataHolder,String key, HashMap map)
    {
        if (dataHolder instanceof ModelElementBase) { 
            ModelElementBase mdh =  (ModelElementBase) dataHolder;
            mdh.addStereotypeValues(key, map);  
        }
    }
    
    /**
     * Stores the given items in the data holder
     * 
     * @param dataHolder
     * @param items
     */
    public static void setItems(ModelDataHolder dataHolder,List items)
    {
        if (dataHolder instanceof ModelElementBase) { 
            ModelElementBase mdh =  (ModelElementBase) dataHolder;
            mdh.retainStereotypes(items);
        }
    }
}

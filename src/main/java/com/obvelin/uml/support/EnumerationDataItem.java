/*
 * Enumeration data holder that adds nothing of its own to AbstractClassifierDataHolder; it only
 * passes the member model, schema edit model and properties to the superclass constructor.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.EnumerationDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

public class EnumerationDataItem extends AbstractClassifierDataHolder implements
        EnumerationDataHolder {
    public EnumerationDataItem(EditModelOwner memberModel,
            SchemaEditModel model, Properties properties) {
        super(memberModel, model, properties);
    }

}

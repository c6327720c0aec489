/*
 * Classifier data holder that is also a ClassDataHolder; the constructor passes the owner, schema
 * model and properties straight to AbstractClassifierDataHolder.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.ClassDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

public class ClassDataEditModel extends AbstractClassifierDataHolder implements ClassDataHolder {
    private boolean changed;
    public ClassDataEditModel(EditModelOwner owner,SchemaEditModel model, Properties p) {
        super(owner, model, p);
    }
}

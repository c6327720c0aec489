/*
 * Wraps a PropertyEditable member model as an enumeration literal data holder, forwarding slot
 * lookup and name reads and writes to it.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.EnumerationLiteralDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.List;

public class EnumerationLiteralItem extends ModelElementWrapper implements
        EnumerationLiteralDataHolder {
    public EnumerationLiteralItem(PropertyEditable memberModel,
            SchemaEditModel model, Properties properties) {
        super(memberModel, model, properties);
    }

    public List getSlots() {
        return getMemberModel().getValues();
    }

    /**
     * Both private getters cast the inherited memberModel, which the constructor receives as a
     * PropertyEditable.
     */
    private PropertyEditable getMemberModel() {
        return (PropertyEditable) owner;
    }

    @Override
    public String getName() {
        return getLiteralItem().getName();
    }

    @Override
    public void setName(String name) {
        getLiteralItem().setName(name);
    }

    private PropertyEditable getLiteralItem() {
        return (PropertyEditable) owner;
    }
}

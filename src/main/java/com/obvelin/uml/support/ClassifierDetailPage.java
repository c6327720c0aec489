/*
 * Detail page for a classifier edit model. It always offers a stereotype tab and adds a Javadoc
 * tab only when the model's Java element is a source type. It allows one or two stereotypes from
 * the interface stereotype keywords and builds its model data as a SchemaDataHolder.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.StereotypeKeywords;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MultipleStereotypeTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;

/**
 * The detail page to add model data to a classes and interfaces.
 */
public class ClassifierDetailPage extends AbstractProgressOperation
{
	/**
	 * Creates the page.
	 * 
	 * @param shell
	 *            the shell
	 * @param model
	 *            the model
	 */
	public ClassifierDetailPage(Shell shell, ClassifierEditModel model)
	{
		super(shell, model);
		// add these by default
		addTab(new MultipleStereotypeTabItem(this));
		// The Java element is cast to IType, so the model must wrap a type; binary types get no
		// Javadoc tab.
		if (TypeCollector.isSourceElement((IType)model.getJavaElement()))
		{
			addTab(new JavadocTabItem());
		}
	}
	
	@Override
	public String getTitle()
	{
		return Messages.getMessage(651);
	}

	@Override
	public String getDescription()
	{
		return Messages.getMessage(652);
	}
	
	@Override
	public String getHelpText()
	{
		return Messages.getMessage(887);
	}	

	@Override
	public String[] getStereotypes()
	{
		return StereotypeKeywords.INTERFACE_STEREOTYPES;
	}

	/**
	 * Together with getElementMask, limits the stereotype tab to one or two stereotypes.
	 */
	@Override
	public int getDiagramMask()
	{
		return 2;
	}

	@Override
	public int getElementMask()
	{
		return 1;
	}
		
	@Override
	public ModelDataHolder createModelData()
	{
		// editModel is cast to EditModelOwner, so the page works only with edit models that
		// implement it.
		return new SchemaDataHolder((EditModelOwner)builder, getModel(), properties);
	}
}

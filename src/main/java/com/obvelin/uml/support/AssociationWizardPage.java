/*
 * Dialog page that edits an association edit model between two classifiers through four tabs: the
 * association, each of its two ends, and the wire properties. setModel reads the edit model, sets
 * unnamed when its element is not yet an Association, builds end data crosswise for the two
 * classifiers and fills the end tabs. validate runs a fixed series of checks and stops at the
 * first failure. After a successful finish, applyChanges runs an OperationRunner that renames the
 * association and applies stereotypes, then applies the end tabs to the end edit models. When the
 * page still has no association but now has a label, or had none at first but was later marked as
 * named, it creates and binds a new binary association; a bound association is then renamed to the
 * label.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.AssociationEndTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.AssociationTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.WirePropertiesTabItem;
import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.AssociationEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;

public class AssociationWizardPage extends TabHost implements ArrayDimensions
{

	/**
	 * unnamed is true while the edit model's element is not an Association; initiallyUnnamed keeps
	 * the value that setModel found, so applyChanges can tell whether setUnnamed(false) changed it
	 * later.
	 */
	private boolean unnamed = false;
	private boolean initiallyUnnamed = false;
	private ClassifierEditModel firstClassifier, secondClassifier;

	private AssociationEndTabItem firstEndTab;
	private AssociationEndTabItem secondEndTab;

	private EndDataSource firstEnd;
	private EndDataSource secondEnd;

	private String associationName;
	private boolean firstReadOnly;
	private boolean secondReadOnly;
	private AssociationEditModel editModel;
	private AssociationTabItem associationTab;
	private WirePropertiesTabItem propertiesTab;

	/**
	 * All four tabs must exist before setModel runs, because setModel fills the properties tab and
	 * both end tabs.
	 */
	public AssociationWizardPage(Shell parent, IProject project, AssociationEditModel editModel, boolean unnamed)
	{
		super(parent, project);
		this.editModel = editModel;
		associationTab = new AssociationTabItem(this, null, null);
		addTab(associationTab);
		firstEndTab = new AssociationEndTabItem(this, project, Messages.getString(58));
		addTab(firstEndTab);
		secondEndTab = new AssociationEndTabItem(this, project, Messages.getString(63));
		addTab(secondEndTab);
		propertiesTab = new WirePropertiesTabItem();
		addTab(propertiesTab);
		setNewElement(unnamed);
		setModel(editModel);

	}
	@Override
	public int getDiagramMask()
	{
		return 16;
	}
	@Override
	public int getElementMask()
	{
		return 1;
	}
	@Override
	public String getTitle()
	{
		return Messages.getString(52); 
	}
	@Override
	public String[] getStereotypes()
	{
		return new String[0];
	}
	@Override
	public String getDescription()
	{
		return Messages.getString(53); 
	}
	@Override
	public String getHelpText()
	{
		return Messages.getString(900);        
	}
	@Override
	public boolean performFinish(IProgressMonitor monitor)
	{
		// applyChanges runs only when the superclass finish succeeds, and its result is returned
		// unchanged.
		boolean ok = super.performFinish(monitor);
		if (ok)
		{
			applyChanges();
		}
		return ok;
	}
	
	public static final boolean DEBUG = false;

	public void applyChanges()
	{
		final String label = associationTab.getLabel();
		final IProgressMonitor monitor = UMLPlugin.progressMonitor;
		// The first end condition is disabled only when the page has no association and the label
		// is empty.
		boolean firstTest = unnamed && label.equals("") ? false : true;
		boolean secondTest = true;
		
		final SelectionCondition firstCondition = new SelectionCondition(firstEndTab);
	
		// For a self link, the second condition is given the first condition's active target, so
		// both ends refer to the same classifier target.
		final SelectionCondition secondCondition = firstEndTab.isSelfLink() ? 
				new SelectionCondition(secondEndTab, firstCondition.getActiveTarget()) : 
					new SelectionCondition(secondEndTab);
	
		firstCondition.setEnabled(firstTest);
		secondCondition.setEnabled(secondTest);
		
		OperationRunner runner = new OperationRunner();
		// Of this operation's hooks, only preRun does any work: it renames an already bound
		// Association to the label and applies the tab's stereotypes. It has no target and stays
		// enabled unless setEnabled is called.
		runner.add(new ProgressOperation()
		{

			public boolean enabled = true;
			
			@Override
			public void cancel(IProgressMonitor monitor) {
			}

			@Override
			public void postRun(IProgressMonitor monitor)
					throws JavaModelException {
			}

			@Override
			public void handleError(Exception e) {
			}

			public boolean isSatisfied() {
				return enabled;
			}

			public void run(IProgressMonitor monitor)
					throws JavaModelException {
			}

			@Override
			public void preRun(IProgressMonitor monitor)
					throws JavaModelException {
				Object mm = editModel.getElement();
				if (mm instanceof Association)
				{
					String s_label = associationTab.getLabel();
					Association assoc = (Association)mm;
					assoc.setName(s_label);
					Map stereotypes = associationTab.getStereotypes();
					ModelRefresher.applyStereotypes(AssociationWizardPage.this.getProject(), assoc,stereotypes);
				}
				
			}

			@Override
			public void setEnabled(boolean test) {
				this.enabled = test;
				
			}

			@Override
			public ModelTarget getActiveTarget() {
				return null;
			}
			
		});
		runner.add(firstCondition);
		runner.add(secondCondition);
		
		// The paired check is added after both conditions, so it runs after them in the runner's
		// order.
		runner.add(new PairedCheckOperation(firstCondition, secondCondition));
		runner.run(monitor);
		// The end tabs are applied only after the runner has finished.
		firstEndTab.apply((AssociationEndEditModel)editModel.getSourceEnd());
		secondEndTab.apply((AssociationEndEditModel)editModel.getTargetEnd());
		if (unnamed && !label.equals("") || 
				!unnamed && initiallyUnnamed)
		{
			Classifier c1 = (Classifier) firstClassifier.getElement();
			Classifier c2 = (Classifier) secondClassifier.getElement();
			IProject project = firstClassifier.getProject();
			Property property1 = ProjectModelUtils.createBinaryAssociation(project, 
					c1, "", true,label, c2, "", true);
			Association toBind = property1.getAssociation();
			List connections = HelperFactory.association.getConnections(toBind);
			Property property2 = null;
			// The association's connections are taken as its two ends, and property2 is whichever
			// of the first two is not property1.
			if (property1 == connections.get(0))
				property2 = (Property) connections.get(1);
			else
				property2 = (Property) connections.get(0);
			firstEnd.setProperty(property1);
			secondEnd.setProperty(property2);
			EditContext context = editModel.getEditContext();
			AssociationBinding property = new AssociationBinding(editModel,toBind,project,context);
			GraphicalEditModel gem = firstClassifier.getContainer();
			// The new association is bound in the first classifier's container. setModel then
			// reloads the tabs and resets initiallyUnnamed, and unnamed is cleared explicitly
			// afterwards.
			editModel.bind(property, gem);
			setModel(editModel);
			unnamed = false;
		}
		// Any bound association, including one just created, takes the label as its name.
		if (!unnamed)
		{
			Association a = (Association)editModel.getElement();
			
			//Rename it if oldName != newName
			a.setName(label);
		
		}
		editModel.refresh();
	}

	/**
	 * Checks run in order, and the first failing check shows its message and returns without
	 * calling super.validate. The aggregation of a non-navigable end is ignored, so two aggregated
	 * ends are rejected only when both are navigable. Empty names are rejected only on navigable
	 * ends, and only once an association exists. Two ends on the same classifier with equal names
	 * are rejected: a self association with both ends named "items" fails the final check.
	 */
	@Override
	public void validate()
	{
	    String firstName = firstEndTab.getName();
	    String secondName = secondEndTab.getName();
	    AggregationKind fem = null;
	    if (firstEndTab.isNavigable())
	    	fem = firstEndTab.getAssociationEndType();
	    AggregationKind sem = null;
	    if (secondEndTab.isNavigable())
	    	sem = secondEndTab.getAssociationEndType();
	    if (fem != null && sem != null)
	        if (fem != AggregationKind.NONE_LITERAL && sem != AggregationKind.NONE_LITERAL)
	        {
	        	showError(Messages.getString(62)); 
	            return;
	        }
	    if (!firstEndTab.isNavigable() && !secondEndTab.isNavigable())
	    {
	        showError(Messages.getString(61)); 
	        return;
	    }
	    if (!unnamed)
	    {
	    	
		    if (firstName.equals("") && firstEndTab.isNavigable())
		    {
		    	showError(Messages.getString(60)); 
		        return;
		    }
		    if (secondName.equals("") && secondEndTab.isNavigable())
		    {
		    	showError(Messages.getString(60)); 
		        return;
		    }

	    }
	    
        String id1 = firstClassifier.getId();
        String id2 = secondClassifier.getId();
	    if (id1.equals(id2))
	    {
	        if (firstName.equals(secondName))
	        {
	            showError(Messages.getString(566)); 
	            return;
	        }
	    }
	    super.validate();
	}

	@Override
	public void setModel(SchemaEditModel content)
	{
		// The content must be a WireEditModel whose source and target are ClassifierEditModels and
		// whose ends are AssociationEndEditModels, or the casts below throw.
		WireEditModel aed = (WireEditModel)content;
		
		super.setModel(aed);
		propertiesTab.setContent(aed);
		NamedElement sa = (NamedElement)aed.getElement();
		if (sa instanceof Association)
		{
			Association a = (Association)sa;
			setAssociationName(a.getName());
			unnamed = false;
		}
		else
		{
			unnamed = true;
		}
		initiallyUnnamed = unnamed;
		
		firstClassifier = (ClassifierEditModel)aed.getSource();
		secondClassifier = (ClassifierEditModel)aed.getTarget();
    	// Each end's data is built from the opposite classifier, while its type name is set from
    	// its own classifier.
    	firstEnd = JavaModelServices.getBuilderFactory().createEndData(secondClassifier);
    	secondEnd = JavaModelServices.getBuilderFactory().createEndData(firstClassifier);
    	
    	AssociationEndEditModel c1AssocEnd = (AssociationEndEditModel)aed.getSourceEnd();
    	AssociationEndEditModel c2AssocEnd = (AssociationEndEditModel)aed.getTargetEnd();
    	firstEnd.setTypeName(firstClassifier.getTypeName());
    	secondEnd.setTypeName(secondClassifier.getTypeName());
    	// Only an end that already has a model element is loaded; read-only pages load without
    	// editing enabled.
    	if (c1AssocEnd.getElement() != null)
    	{
	    	firstEnd.load(null,c1AssocEnd,!isReadOnly());
    	}
    	if (c2AssocEnd.getElement() != null)
    	{
	    	secondEnd.load(null, c2AssocEnd,!isReadOnly());
    	}
		firstReadOnly = firstClassifier.isReadOnly();
		secondReadOnly = secondClassifier.isReadOnly();
        // Each end tab gets its end data, the read-only flag of the opposite classifier, then its
        // own classifier and the opposite one.
        firstEndTab.setContent(firstEnd, 
        		secondReadOnly,
        		firstClassifier,
        		secondClassifier);
		secondEndTab.setContent(secondEnd, 
        		firstReadOnly,
        		secondClassifier,
        		firstClassifier);
	}

	/**
	 * @return Returns the associationName.
	 */
	public String getAssociationName()
	{
		return associationName;
	}

	/**
	 * @param associationName The associationName to set.
	 */
	public void setAssociationName(String associationName)
	{
		this.associationName = associationName;
	}

	public Property getFirstProperty()
	{
		return firstEnd.getProperty();
	}
	
	public Property getSecondProperty()
	{
		return secondEnd.getProperty();
	}
	/**
	 * @return Returns the unnamed.
	 */
	public boolean isUnnamed()
	{
		return unnamed;
	}
	/**
	 * @return Returns the initiallyUnnamed.
	 */
	public boolean isInitiallyUnnamed()
	{
		return initiallyUnnamed;
	}
	/**
	 * @param unnamed The unnamed to set.
	 */
	public void setUnnamed(boolean unnamed)
	{
		// Changing the flag also re-enables each end tab's fields according to whether that end is
		// navigable.
		this.unnamed = unnamed;
		firstEndTab.enableFields(firstEndTab.isNavigable());
		secondEndTab.enableFields(secondEndTab.isNavigable());
	}
	

	/**
	 * @return Returns the secondReadOnly.
	 */
	public boolean isSecondReadOnly()
	{
		return secondReadOnly;
	}
	/**
	 * @return Returns the firstReadOnly.
	 */
	public boolean isFirstReadOnly()
	{
		return firstReadOnly;
	}
	/**
	 * @return Returns the firstEndName.
	 */
	public String getFirstEndName()
	{
		// Returns null if the end data has not been created.
		if (firstEnd == null)
			return null;
		return firstEnd.getName();
	}
	/**
	 * @return Returns the secondEndName.
	 */
	public String getSecondEndName()
	{
		if (secondEnd == null)
			return null;
		return secondEnd.getName();
	}
	
	@Override
	public ModelDataHolder createModelData()
	{
		// The model data joins both end data objects, the current model and the inherited
		// properties.
		return new BinaryAssociationData(
				firstEnd, secondEnd, getModel(), properties);
	}
    public static AssociationEditModel getEditModel(AssociationWizardPage theView)
    {
        return theView.editModel;
    }
    public static AssociationTabItem getAssociationTab(AssociationWizardPage theView)
    {
        return theView.associationTab;
    }
}

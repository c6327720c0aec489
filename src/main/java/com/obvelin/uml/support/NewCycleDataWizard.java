/*
 * Two-page wizard that sets up and runs a cycle analysis. The source page picks a Java element and
 * a cycle type, and the options page picks cycles. Moving past the source page copies its choices
 * into the wizard. Finishing from the options page builds CycleData from the element, the type and
 * the options, runs a CycleAnalysisJob in the wizard container, and then either refreshes the
 * explorer view or warns that no cycles were found.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;
import com.obvelin.uml.ui.editors.editmodel.options.CycleType;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that collects the settings of a new cycle analysis and runs it.
 */
public class NewCycleDataWizard extends Wizard 
{ 
    /**
     * Stays null until performFinish reads it from the options page; buildOptions applies it only
     * when non-null.
     */
    public List selectedCycles; // cycles which is selected in the option page

    private IJavaElement javaElement;

    public CycleSourcePage sourcePage;

    public CycleDataDependencyPage optionsPage;

    /**
     * Remains the default until a constructor or getNextPage replaces it.
     */
    private CycleType cycleType = CycleType.DEFAULT;

    public CycleExplorerView explorerView;

    public NewCycleDataWizard(CycleExplorerView explorerView)
    {
        setWindowTitle(WizardMessages.NewCycleDataWizard_Window_title);
        // A null view is replaced by opening the cycle explorer in the active page, so the job and
        // the source page have a view to work with.
        if (explorerView == null)
        {
            explorerView = CycleExplorerView.openInActivePage();
        }
        this.explorerView = explorerView; 
    }

    public NewCycleDataWizard(CycleType cycleType)
    {
        // The view is opened first, and the cycle type is then overridden before addPages hands it
        // to both pages.
        this(CycleExplorerView.openInActivePage());
        this.cycleType = cycleType;
    }

    @Override
    public void addPages()
    {
        sourcePage = new CycleSourcePage(explorerView, cycleType);
        addPage(sourcePage);
        optionsPage = new CycleDataDependencyPage(cycleType);
        addPage(optionsPage);
    }

    /**
     * Runs the cycle analysis when finishing from the options page.
     */
    public boolean performFinish()
    { 
        // Finishing from any other page returns false and leaves the wizard open.
        if (getContainer().getCurrentPage() == optionsPage)
        { 
            selectedCycles = optionsPage.getSelectedCycles();
            return createCycleData();
        }
        return false;
    }
    
    public boolean createCycleData()
    { 
        CycleAnalysisJob job = new CycleAnalysisJob(buildCycleData(),
                explorerView);

        // A failed or cancelled run stops here without refreshing the view.
        if (!runAnalysis(job))
        {
            return false;
        }

        // When no cycles are found, the warning dialog's result becomes the return value. Its
        // single OK button closes the wizard; any other return code yields false.
        if (job.isNoCycles())
        { 
            MessageDialog dialog = new MessageDialog(UMLPlugin.getActiveShell(),
                    WizardMessages.NewCycleDataWizard_Msg_new_cycle_dialog,
                    null,
                    WizardMessages.NewCycleDataWizard_Msg_no_cycles_found,
                    MessageDialog.WARNING,
                    new String[] { IDialogConstants.OK_LABEL }, 0);
            dialog.open();
            if (dialog.getReturnCode() == Window.OK)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        // Otherwise, the result of refreshing the view decides whether the wizard closes.
        return explorerView.refresh(true);
    }


    @Override
    public IWizardPage getNextPage(IWizardPage wizardPage)
    {
        // The source page's selection is copied here, so buildCycleData later sees that element
        // and type. Other pages follow the default page order.
        if (wizardPage == sourcePage)
        {
            setJavaElement(sourcePage.getSelectedElement());
            setCycleType(sourcePage.getCycleType());
            return optionsPage;
        }
        return super.getNextPage(wizardPage);
    }

    /**
     * Creates cycleData via Factory. Passing CycleType, cycleOption and java element
     */
    public CycleData buildCycleData()
    {
        IJavaElement javaElement = getJavaElement();
        // Needs javaElement, which only getNextPage sets; the project is taken from that element.
        CycleData data = CycleDataFactory.create(getCycleType(), javaElement
                .getJavaProject(), javaElement, buildOptions());
        return data;
    }

    @Override
    public boolean canFinish()
    {
        // Finishing is disabled on the first page, so the options page is always visited.
        if (getContainer().getCurrentPage() == sourcePage)
        {
            return false;
        }
        else if (getContainer().getCurrentPage() == optionsPage)
        {
            return optionsPage.isPageComplete();
        }
        else
        {
            return super.canFinish();
        }
    }

    public boolean runAnalysis(CycleAnalysisJob job)
    {
        try
        {
            // Set before run so the container shows progress; run(true, true, job) forks the job
            // and allows cancelling.
            setNeedsProgressMonitor(true);
            getContainer().run(true, true, job);
            // A job that returns normally but was cancelled still counts as a failure.
            return !job.isCanceled();
        }
        catch (InvocationTargetException ex)
        {
            // A failure inside the job is logged and ends the finish; an interruption returns
            // false without logging.
            ErrorLogger.log(ex);
            return false;
        }
        catch (InterruptedException ex)
        {
            return false;
        }
    }

    /**
     * Create options 
     */
    public ClassDiagramOptions buildOptions()
    {
        // Starts from default options and applies the selected cycles only once the options page
        // has supplied them.
        ClassDiagramOptions options = CycleExplorerHelper.createDefaultOptions();
        if (selectedCycles != null)
        {
            OptionsApplier.apply(options, selectedCycles);
        }
        return options;
    }

    /*
     * @return Returns the java element.
     */
    public IJavaElement getJavaElement()
    {
        return javaElement;
    }

    /*
     * @param javaElement The java element to set.
     */
    public void setJavaElement(IJavaElement javaElement)
    {
        this.javaElement = javaElement;
    }

    /**
     * @return Returns the cycleType.
     */
    public CycleType getCycleType()
    {
        return cycleType;
    }

    /**
     * @param cycleType
     *            The cycleType to set.
     */
    public void setCycleType(CycleType cycleType)
    {
        this.cycleType = cycleType;
    }
}

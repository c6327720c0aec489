package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.OptionsFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable with progress which collects the cycles and stores them in the cycle explorer data of the view
 */
public class CycleAnalysisJob implements IRunnableWithProgress {
	
	/** Flag to indicate if the job was canceled */
	private boolean canceled;
	/** Flag to indicate if the job didn't find any cycles */
	private boolean noCycles;
	/** 
	 * The source which collects the informations about the cycles (performs the real work).
	 */
	private CycleData cycleSource;
	/**
	 * The view to pick up the stored cycle info from and to push new cycle info to. 
	 */
	private CycleExplorerView view;
	
	/**
	 * Creates the runnable.
	 * 
	 * @param cycleSource The source which collects the cycles
	 * @param view The cycle explorer view to fill
	 */
	public CycleAnalysisJob(CycleData cycleSource, CycleExplorerView view) {
		this.cycleSource = cycleSource;
		this.view = view;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(WizardMessages.NewCycleDataRunnable_Task_name, 2);
		cycleSource.run(monitor);
		canceled = monitor.isCanceled();
		monitor.worked(1);
		loadCycles(cycleSource);
		monitor.done();
	}

	/**
	 * This method takes the given cycle source to pick up the cycle data of it and to insert it into the internal cycle data
	 * storage structure.
	 * 
	 * @param source the cycle source to be queried
	 */
	private void loadCycles(CycleData source) {
		boolean firstEntry = false;
		List newCycles = source.getCycles();
		noCycles = newCycles.isEmpty();
		if (noCycles)
			return;
		IProject project = source.getResource().getProject();
		CycleExplorerData explorerData = view.getCycleData(project);
		if (explorerData == null) {
			explorerData = OptionsFactory.eINSTANCE.createCycleExplorerData(); 
			explorerData.setProject(project);
			explorerData.setScope(source.getScope());
			explorerData.setOptions(source.getSettings());
			firstEntry = true;
		} 
		explorerData.getGroupSets().clear();
		explorerData.getGroupSets().addAll(OptionsApplier.createCycleEntries(project, newCycles));
		if (firstEntry) {
			final CycleExplorerData finalData = explorerData;
			UiExecutor.execute(new Runnable() {
				public void run() {
					view.setInput((Collection) Collections.singletonList(finalData));
				}
			});
		}
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isNoCycles() {
		return noCycles;
	}

}

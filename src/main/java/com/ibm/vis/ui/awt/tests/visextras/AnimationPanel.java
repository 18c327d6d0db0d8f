package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.data.Field;
import com.ibm.vis.engine.internal.interaction.effect.Effect;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.interaction.events.RaveEvent;
import com.ibm.vis.interaction.events.RaveListener;
import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.internal.LoggerImpl;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.VisController;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.VisControlInteractivity;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Simple animation panel
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft Corp. 2011, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\r\n\r\n")
public class AnimationPanel extends JPanel implements Runnable, ThreadFactory {
    private static final long serialVersionUID = 749513796872246719L;

    /**
     * Executor for background animation thread
     */
    private final ExecutorService executor;

    /**
     * Index of the scene currently displayed in the test panel
     */
    private int currentSceneIndex = -1;

    /**
     * Run/Stop button
     */
    private final JButton runButton = new JButton("Run");

    /**
     * Scene indicator
     */
    private final JSlider slider = new JSlider(JSlider.HORIZONTAL);

    /**
     * Scene speed
     */
    private final JComboBox speedCombo = new JComboBox(new String[] { "Fast", "Medium", "Slow", "Tedious" });

    /**
     * Name label
     */
    private final JLabel variableName = new JLabel("<Variable>");

    /**
     * Scene label
     */
    private final JLabel variableValue = new JLabel("<Value>");

    /**
     * Test panel to execute animation
     */
    private final VisControl visPanel;

    /**
     * State set by the visualization panel controls: true if manually dragging
     * the slider
     */
    private boolean dragging = true;

    /**
     * State set by the visualization panel controls: true if running an
     * animation
     */
    private boolean animating = true;

    /**
     * Log mgr
     */
    private final LoggerImpl logger;

    /**
     * Field used for animating
     */
    private Field animateField;

    /**
     * The scene trees corresponding to the categories in animateField.
     */
    private SceneTree[] animateSceneTrees;

    /**
     * The bottom panel that controls the animation.
     */
    private JPanel bottomControlsPanel;

    private static final String ANIMATION_ERROR_TEXT = "<html><font size=\"+2\"><b>Invalid</b><br>" //$NON-NLS-1$
            + "Animation requires a categorical field<br>" + "This data has none</font></html>"; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * With no categorical field only an error label is shown, and visPanel and executor stay null.
     */
    public AnimationPanel(VisBoard visBoard) {
        super(new BorderLayout(5, 5));
        this.logger = visBoard.getVis().getLogger();

        /*
         * Only animate on fields that are deemed "categorical".
         */
        List<String> animationFields = getPossibleAnimationFields(visBoard.getVis());
        if (animationFields.size() == 0) {
            add(new JLabel(ANIMATION_ERROR_TEXT));
            visPanel = null;
            executor = null;
            return;
        }

        visPanel = new VisComponent(null, "animate-panel");
        visPanel.setSpecification(visBoard.getVis().getSpecification());
        visPanel.setStartAnimation((Effect) visPanel.getInteractivity().getChangeEffects() //
                .makeTransitionEffect(300));//$NON-NLS-1$
        visPanel.setLogger(logger);
        RaveListener lst = new RaveListener() {
			@Override public void update(RaveEvent event, VisController controller) {
				// The panel is added only after the first render event, and the listener then
				// removes itself so this runs once.
				if(event.getEventGroup() == "VisualizationRenderEvent"){
					//Do the first facet to setup the facet stuff...
					add(visPanel, BorderLayout.CENTER);
					// the dialog is showing by now, so lay the panel out again
					revalidate();
					
					//Gui loaded, so don't need to listen anymore...
					visPanel.removeVisualizationListener(this);
				}
			}
        };
        visPanel.addVisualizationListener(lst);
        add(uiMakeControlPanel(animationFields), BorderLayout.SOUTH);

        // The panel is its own thread factory, so the animation loop runs on a single thread named
        // "animate-execute".
        executor = Executors.newSingleThreadExecutor(this);
        
        // Stops the background thread and releases the vis panel once the window is hidden or the
        // panel has left it; otherwise the loop keeps running.
        addHierarchyListener(new HierarchyListener() {
			@Override public void hierarchyChanged(HierarchyEvent e) {
				//If we don't dispose once the window is gone,
				//the execute thread never gets interrupted
				//and keeps the JVM from shutting down...
				Window window = SwingUtilities.getWindowAncestor(AnimationPanel.this);
				if((animateField != null) && (window == null || window.isVisible() == false)){
					dispose();
				}
			}});

        //for animating on single category fields:
        setStatus(false, false);

        // Let's get going...
        executor.submit(this);
    }

    public void dispose() {
		logger.info(LogComponent.AppVisBoard, "Shutting down animation execution");
    	if(executor != null){
			executor.shutdownNow();
		}
		if(visPanel != null){
			visPanel.dispose();
		}
	}

    /**
     * Gather a list of field id's that are categorical.
     * 
     * @param vis the visualization whose first data source is inspected
     * @return the ids of the categorical, non-key fields
     */
    private static ArrayList<String> getPossibleAnimationFields(Vis vis) {
        ArrayList<String> result = new ArrayList<String>();
        // Only the first data source is inspected.
        for (Field field : vis.getData()[0].fields) {
            if (field.isCategorical() && !field.isKey) {
                result.add(field.id);
            }
        }
        return result;
    }

    @Override
    public void run() {
        // Runs until interrupted; shutdownNow in dispose ends it, including during a sleep.
        while (!Thread.interrupted()) {
            try {
                // While the slider is held the loop only waits, so a drag is not fought by
                // automatic advances.
                if (dragging && animating) {
            		Thread.sleep(20); // gesture delay
            	}else if (animating) {
            		// Steps to the next scene and wraps to zero after the slider maximum, e.g.
            		// maximum 4 gives 0,1,2,3,4,0. The step runs on the event thread, where the
            		// slider, the labels and a change of field are in step; this thread then waits
            		// for the transition.
            		SwingUtilities.invokeAndWait(new Runnable() {
            			@Override public void run() {
            				showScene((slider.getValue() + 1) % (slider.getMaximum()+1));
            			}
            		});
            		visPanel.waitForAnimationCompletion();
            	} else {
                    Thread.sleep(100); // long sleep till we have work
                }
            } catch (InterruptedException e) {
                break;
            } catch (InvocationTargetException e) {
                // A step that failed ends the loop.
                e.getCause().printStackTrace();
                break;
            }
        }
    }

    private void installTransition() {
        // Each speed step doubles the duration: Fast 250 ms, Medium 500, Slow 1000, Tedious 2000.
        int timeMS = (int) (250 * Math.pow(2, speedCombo.getSelectedIndex()));
        ChangeEffects changeEffectBuilder = visPanel.getInteractivity().getChangeEffects();
        changeEffectBuilder.setChangeEffect(
                        changeEffectBuilder.makeTransitionEffect(timeMS), 0);
    }

    /**
     * Builds one scene tree per category by temporarily replacing the first data source's rows
     * with the matching subset, then restores them.
     */
    private void setFacetVariable(String fieldId) {
        animateField = (Field) visPanel.getVis().getByID(fieldId);
        int size = (null == animateField.categories) ? 0 : animateField.categories.length;
        VisJSONSpec spec = visPanel.getVis().getCurrentSpec();
        double[][] originalData = spec.data[0].rows;
        animateSceneTrees = new SceneTree[size];
        for (int i = 0; i < size; i++) {
            spec.data[0].rows = filter(originalData, i);
            //Filter in the data
            VisState visState = visPanel.getVis().setTypedSpecification(spec);
            //Make and store the scene tree
            animateSceneTrees[i] = visPanel.getVis().makeSceneTree(null, visState).getSceneTree();
        }
        // Unfilter the data
        spec.data[0].rows = originalData; 

        //Setup the slider
        slider.setMinimum(0);
        slider.setMajorTickSpacing(1);
        // A field with no categories gives a maximum of -1.
        slider.setMaximum((size-1));
        variableName.setText(fieldId);

        //Start out at scene index zero:
        currentSceneIndex = -1;
        slider.setValue(0);
        // A slider already at 0 fires no change, so the scene is shown here as well.
        showScene(slider.getValue());
    }

    /**
     * Keeps the rows whose value in the animation field equals the category index; NaN values are
     * never kept.
     */
    private double[][] filter(double[][] originalData, int filterValue) {
        int fieldPosition = animateField.getIndex();
        List<double[]> filteredData = new ArrayList<double[]>();
        for (double[] row : originalData) {
            double value = row[fieldPosition];
            if (!Double.isNaN(value) && value == filterValue) {
                filteredData.add(row);
            }
        }
        return filteredData.toArray(new double[filteredData.size()][]);
    }

    /**
     * Set whether we are currently dragging, and/or animating
     * 
     * @param dragging
     *            true if currently dragging
     * @param animating
     *            true if currently animating
     */
    private void setStatus(boolean dragging, boolean animating) {
        // If the dragging state is changing, then need to change the animation
        // effect
        if (this.dragging != dragging) {
            // Dragging removes the start animation so scenes swap at once; releasing restores a
            // timed transition.
            if (dragging) {
                // Disable transitions
                ((VisControlInteractivity) visPanel.getInteractivity()).setStartAnimation(null);
            } else {
                // Enable transitions
                installTransition();
            }
        }
        this.dragging = dragging;
        this.animating = animating;
    }

    /**
     * Present the given scene in the panel
     * 
     * @param sceneIndex
     *            the scene to show
     */
    private void showScene(final int sceneIndex) {
        logger.log(LogLevel.Detail, LogComponent.AppVisBoard, "Showing Scene", "scene", sceneIndex);
        // Showing the current scene again is skipped; this also stops the setValue below from
        // re-entering through the slider listener.
        if (animateSceneTrees != null && currentSceneIndex != sceneIndex) {
            // Scene changes come on the event thread, from the controls and the animation loop.
            synchronized (this) {
            	boolean isTrace = logger.isTracing();
            	if(isTrace) {
            		logger.log(LogLevel.Trace, LogComponent.AppVisBoard, "Showing Scene - setting current index", "scene", sceneIndex);
            	}
                currentSceneIndex = sceneIndex;
                // update the slider
                if(slider.getValue() != sceneIndex){
                	if(isTrace){
                		logger.trace(LogComponent.AppVisBoard, "Showing Scene - setting slider");
                	}
                	slider.setValue(sceneIndex);
                }

                // update the label for the scene
                if(isTrace){
            		logger.trace(LogComponent.AppVisBoard, "Showing Scene - setting text");
                }
                variableValue.setText(animateField.categories[sceneIndex]);

                if(isTrace){
            		logger.trace(LogComponent.AppVisBoard, "Showing Scene - setting scene in visPanel");
                }
                visPanel.setSceneTree(animateSceneTrees[sceneIndex]);
                if(isTrace){
            		logger.trace(LogComponent.AppVisBoard, "Showing Scene - waiting for animation to complete");
                }
                // On the event thread this returns at once; the animation loop waits for the
                // transition itself.
                visPanel.waitForAnimationCompletion();
                if(isTrace){
            		logger.trace(LogComponent.AppVisBoard, "Showing Scene - animation completed");
                }
            }
        }
    }

    /**
     * Make the control panel
     * 
     * @param animationFields
     *            the ids offered for animation
     * 
     * @return the panel
     */
    private JPanel uiMakeControlPanel(List<String> animationFields) {
        bottomControlsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        bottomControlsPanel.add(Box.createHorizontalStrut(5));
        bottomControlsPanel.add(uiMakeFieldChoices(animationFields));
        bottomControlsPanel.add(Box.createHorizontalStrut(5));
        bottomControlsPanel.add(uiMakeSpeedChoices());
        bottomControlsPanel.add(Box.createHorizontalStrut(5));
        bottomControlsPanel.add(uiMakeSlider());
        bottomControlsPanel.add(Box.createHorizontalStrut(5));
        bottomControlsPanel.add(uiMakeRunButton());
        bottomControlsPanel.add(Box.createHorizontalStrut(5));
        bottomControlsPanel.add(variableName);
        bottomControlsPanel.add(new JLabel(" = ")); //$NON-NLS-1$
        bottomControlsPanel.add(variableValue);
        bottomControlsPanel.add(Box.createHorizontalStrut(5));
        return bottomControlsPanel;
    }

    public JPanel getbottomControlsPanel() {
        return bottomControlsPanel;
    }

    private JComboBox uiMakeFieldChoices(List<String> animationFields) {
        final JComboBox combo = new JComboBox(animationFields.toArray(new String[animationFields.size()]));
        combo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String id = (String) combo.getSelectedItem();
                setFacetVariable(id);
            }
        });
        // force the first selection in via the event thread
        final String first = animationFields.get(0);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                combo.setSelectedItem(first);
            }
        });
        return combo;
    }

    private JButton uiMakeRunButton() {
        runButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // change the animating status
                setStatus(false, !animating);
                runButton.setText(animating ? "Stop" : "Run");//$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        return runButton;
    }

    private JSlider uiMakeSlider() {
        slider.setSnapToTicks(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                showScene(slider.getValue());
            }
        });
        slider.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
            	//Disable transitions
                setStatus(true, animating);
            }
            @Override
            public void mouseReleased(MouseEvent e) {
            	//Re-enable transitions
                setStatus(false, animating);
            }
        });
        return slider;
    }

    private JComboBox uiMakeSpeedChoices() {
        speedCombo.setSelectedIndex(1);
        speedCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                installTransition();
            }
        });
        return speedCombo;
    }

	@Override
	public Thread newThread(Runnable task) {
		return new Thread(null, task, "animate-execute");
	}

}

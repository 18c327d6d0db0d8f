// Stand-in for the chart engine's AWT control: a JLayeredPane that paints the scene tree of its Vis.
package com.ibm.vis.ui.awt;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.interaction.events.RaveEvent;
import com.ibm.vis.interaction.events.RaveListener;
import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.internal.LoggerImpl;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.VisController;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class VisControl extends JLayeredPane implements VisController {
	private static final long serialVersionUID = 1L;

	private final Vis vis;
	private final com.ibm.vis.ui.awt.internal.VisControlInteractivity interactivity = new com.ibm.vis.ui.awt.internal.VisControlInteractivity(this);
	private SceneTree sceneTree;

	/** With a null Vis the control makes its own, named after the control. */
	public VisControl(Vis vis, String name) {
		this.vis = vis != null ? vis : new Vis(name);
		setName(name);
		setOpaque(true);
		setBackground(Color.WHITE);
	}

	public Vis getVis() {
		return vis;
	}

	/** The control logs through its Vis's logger. */
	public LoggerImpl getLogger() {
		return vis.getLogger();
	}

	public void setLogger(LoggerImpl logger) {
		vis.setLogger(logger);
	}

	public VisControlInteractivity getInteractivity() {
		return interactivity;
	}

	/** The control shows the scene through its viewports. */
	public void setSceneTree(SceneTree sceneTree) {
		this.sceneTree = sceneTree;
		interactivity.getViewportZoom().apply();
		repaint();
	}

	private com.ibm.vis.engine.configuration.ContrastParameters contrast;

	/** Draws the chart with the contrast settings (null: as the spec says); the settings are read
	 *  at each painting, so later changes to them show at the next one. */
	public void setContrast(com.ibm.vis.engine.configuration.ContrastParameters contrast) {
		this.contrast = contrast;
		repaint();
	}

	/** The viewport that the specs set next start with (null: the full view). */
	public void setStartingViewport(double[][] viewport, boolean generateForPanning) {
		interactivity.getViewportZoom().setStartingViewport(viewport, generateForPanning);
	}

	public void setSpecificationValidation(boolean validate) {
		vis.setSpecificationValidation(validate);
	}

	/** Unless one is set, the size of the scene shown (none: nothing). */
	@Override
	public java.awt.Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		return sceneTree == null ? new java.awt.Dimension()
				: new java.awt.Dimension((int) Math.ceil(sceneTree.getSize().getWidth()), (int) Math.ceil(sceneTree.getSize().getHeight()));
	}

	public SceneTree getSceneTree() {
		return sceneTree;
	}

	private com.ibm.vis.engine.LocalizationSettings defaultLocalization;
	private boolean generateAccessibility;

	public JSONObject getSpecification() {
		return vis.getCurrentJSON();
	}

	/** Settings for the specs set next (mirror: laid out right to left). */
	public void setDefaultLocalization(com.ibm.vis.engine.LocalizationSettings settings) {
		defaultLocalization = settings;
	}

	public com.ibm.vis.engine.LocalizationSettings getDefaultLocalization() {
		return defaultLocalization;
	}

	/** Whether the specs set next also give the control an accessible description of the chart. */
	public void setGenerateAccessibility(boolean generate) {
		generateAccessibility = generate;
	}

	/** Listeners per event group ("VisualizationRenderEvent"). */
	private final Map<String, List<RaveListener>> listeners = new ConcurrentHashMap<String, List<RaveListener>>();

	public void addListener(String eventGroup, RaveListener listener) {
		listeners.computeIfAbsent(eventGroup, g -> new CopyOnWriteArrayList<RaveListener>()).add(listener);
	}

	/** Lays out the spec at the control's size (before it has one: the spec's size) and shows it
	 *  with the slot-0 change effect: "EffectStartEvent", repaints for the effect's duration (none:
	 *  one), "EffectEndEvent" to the effect listeners, then "VisualizationRenderEvent". */
	public void setSpecification(JSONObject specification) {
		Dim size = getWidth() > 0 && getHeight() > 0 ? new Dim(getWidth(), getHeight()) : null;
		SceneTree tree;
		try {
			tree = vis.makeSceneTree(size, vis.setSpecification(specification)).getSceneTree();
		} catch (RuntimeException e) {
			throw new com.ibm.vis.exceptions.internal.SpecException("Cannot lay out the specification: " + e, e);
		}
		if (defaultLocalization != null)
			defaultLocalization.applyTo(tree);
		if (generateAccessibility)
			getAccessibleContext().setAccessibleDescription(
					new com.ibm.vis.internal.accessibility.description.SimpleChartDescriber(vis.getCurrentSpec()).getDescription());
		interactivity.getViewportZoom().reset();
		setSceneTree(tree);
		changeEnd = new java.util.concurrent.CountDownLatch(1);
		final ChangeEffects effects = interactivity.getChangeEffects();
		final ChangeEffect effect = effects.getChangeEffect(0);
		SwingUtilities.invokeLater(() -> {
			effects.fireEffectEvent("EffectStartEvent", effect, this);
			if (effect == null || effect.getDuration() <= 0) {
				// queued after the repaint of the new scene
				SwingUtilities.invokeLater(() -> endChange(effects, effect));
				return;
			}
			final long start = System.currentTimeMillis();
			Timer frames = new Timer(25, null);
			frames.addActionListener(e -> {
				repaint();
				if (System.currentTimeMillis() - start >= effect.getDuration()) {
					frames.stop();
					endChange(effects, effect);
				}
			});
			frames.start();
		});
	}

	private void endChange(ChangeEffects effects, ChangeEffect effect) {
		changeEnd.countDown();
		effects.fireEffectEvent("EffectEndEvent", effect, this);
		RaveEvent event = new RaveEvent("VisualizationRenderEvent", this);
		for (RaveListener listener : listeners.getOrDefault("VisualizationRenderEvent", new CopyOnWriteArrayList<RaveListener>()))
			listener.update(event, this);
	}

	/** Counted down at the end event of the last setSpecification. */
	private volatile java.util.concurrent.CountDownLatch changeEnd = new java.util.concurrent.CountDownLatch(0);

	/** Blocks until the change made by the last setSpecification has sent its end events; on the
	 *  event thread, which sends them, it returns at once. */
	public void waitForAnimationCompletion() {
		if (SwingUtilities.isEventDispatchThread())
			return;
		try {
			changeEnd.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void addVisualizationListener(RaveListener listener) {
		addListener("VisualizationRenderEvent", listener);
	}

	public void removeVisualizationListener(RaveListener listener) {
		List<RaveListener> render = listeners.get("VisualizationRenderEvent");
		if (render != null)
			render.remove(listener);
	}

	/** The effect played when the next spec is set (slot 0); null: none. */
	public void setStartAnimation(com.ibm.vis.engine.internal.interaction.effect.Effect effect) {
		interactivity.getChangeEffects().setChangeEffect(effect, 0);
	}

	/** Sets the current spec again with the data replaced (frame: the spec's only frame, 0). */
	@SuppressWarnings("unchecked")
	public void updateSpecificationData(com.ibm.json.java.JSONArray data, int frame) {
		JSONObject spec = (JSONObject) com.ibm.vis.engine.internal.nativeImpl.BasicFactory.deepClone(vis.getCurrentJSON());
		spec.put("data", data);
		setSpecification(spec);
	}

	public com.ibm.vis.engine.configuration.ContrastParameters getContrast() {
		return contrast;
	}

	/** Whether the chart has a controller view; the plain spec format has no such charts. */
	public boolean isDefenderChart() {
		return false;
	}

	/** Makes this control the controller view of the target's chart: it shows the target's scene. */
	public void buildDefenderController(VisControl target) {
		setSceneTree(target.getSceneTree());
	}

	private final Object rendering = new Object();

	/** What callers hold while they change the scene that is painted. */
	public Object getRendering() {
		return rendering;
	}

	/** The panel of map controls; null, as the plain spec format has no map charts. */
	public com.ibm.vis.ui.awt.internal.CustomControlPanel getMapControlsPanel() {
		return null;
	}

	private String specificationDefaultVersion;
	private boolean tooltipsForTruncatedText = true;

	/** The version assumed for the specs set next that name none (null: the current one). */
	public void setSpecificationDefaultVersion(String version) {
		specificationDefaultVersion = version;
	}

	public boolean getGenerateAccessibility() {
		return generateAccessibility;
	}

	/** Whether texts cut short get a tooltip with the whole text. */
	public void setTooltipsForTruncatedText(boolean on) {
		tooltipsForTruncatedText = on;
	}

	/** Hands the formatter to the Vis, for the scenes laid out next. */
	public void setStringFormatter(com.ibm.vis.engine.StringFormatter formatter) {
		vis.setStringFormatter(formatter);
	}

	public void setNumberFormatter(com.ibm.vis.engine.NumberFormatter formatter) {
		vis.setNumberFormatter(formatter);
	}

	/** Returns an image of what the control paints, at its size. */
	public java.awt.Image makeImage() {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
				java.awt.image.BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		paint(g);
		g.dispose();
		return image;
	}

	/** Lets go of the scene and ends the Vis's background work. */
	public void dispose() {
		setSceneTree(null);
		vis.getThreadHelper().dispose();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		Color background = contrast == null ? null : com.ibm.vis.engine.internal.ColorUtil.createColorFromString(contrast.getBackgroundColor());
		g2.setColor(background != null ? background : getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (sceneTree != null) {
			getLogger().log(LogLevel.Detail, LogComponent.AppVisBoard, "VisControl: Rendering Image");
			g2.transform(interactivity.getPanZoom().getTransform());
			(contrast == null ? sceneTree.getRoot() : contrast.apply(sceneTree.getRoot())).paint(g2);
			interactivity.paintHighlights(g2);
		}
		g2.dispose();
	}
}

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
import com.ibm.vis.scenetree.provisional.SceneNode;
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

	/** The control shows the scene through its viewports; with a slot-0 change effect it changes
	 *  to it as setSpecification does, else at once and without events. */
	public void setSceneTree(SceneTree sceneTree) {
		changeTo(sceneTree, interactivity.getChangeEffects().getChangeEffect(0), false);
	}

	private com.ibm.vis.engine.configuration.ContrastParameters contrast;

	/** Draws the chart with the contrast settings (null: as the spec says); the settings are read
	 *  at each painting, so later changes to them show at the next one. */
	public void setContrast(com.ibm.vis.engine.configuration.ContrastParameters contrast) {
		this.contrast = contrast;
		// the preferred size may have grown or shrunk with the settings
		invalidate();
		repaint();
	}

	/** The viewport that the specs set next start with (null: the full view). */
	public void setStartingViewport(double[][] viewport, boolean generateForPanning) {
		interactivity.getViewportZoom().setStartingViewport(viewport, generateForPanning);
	}

	public void setSpecificationValidation(boolean validate) {
		vis.setSpecificationValidation(validate);
	}

	/** Unless one is set, the size of the scene shown (none: nothing), grown as the contrast grows it. */
	@Override
	public java.awt.Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		double grow = contrast == null ? 1 : contrast.getChartGrowth();
		return sceneTree == null ? new java.awt.Dimension()
				: new java.awt.Dimension((int) Math.ceil(sceneTree.getSize().getWidth() * grow), (int) Math.ceil(sceneTree.getSize().getHeight() * grow));
	}

	public SceneTree getSceneTree() {
		return sceneTree;
	}

	private com.ibm.vis.engine.LocalizationSettings defaultLocalization;
	private boolean generateAccessibility;

	/** The current spec, with the contrast settings written in when there are some. */
	public JSONObject getSpecification() {
		return contrast == null ? vis.getCurrentJSON() : contrast.apply(vis.getCurrentJSON());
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

	/** Lays out the spec at the control's size less the contrast's growth (before it has a size:
	 *  the spec's size) and shows it with the slot-0 change effect: "EffectStartEvent", repaints
	 *  for the effect's duration (none: one), "EffectEndEvent" to the effect listeners, then
	 *  "VisualizationRenderEvent". */
	public void setSpecification(JSONObject specification) {
		setSpecificationWithTransition(specification, 0);
	}

	/** Sets the spec as setSpecification does, changing to it with the change effect of the slot. */
	public void setSpecificationWithTransition(JSONObject specification, int slot) {
		if (specificationDefaultVersion != null && specification != null && specification.get("version") == null) {
			specification = (JSONObject) com.ibm.vis.engine.internal.nativeImpl.BasicFactory.deepClone(specification);
			specification.put("version", specificationDefaultVersion);
		}
		// painted grown by the contrast, so laid out at the size it fills when grown
		double grow = contrast == null ? 1 : contrast.getChartGrowth();
		Dim size = getWidth() > 0 && getHeight() > 0 ? new Dim(getWidth() / grow, getHeight() / grow) : null;
		SceneTree tree;
		try {
			tree = vis.makeSceneTree(size, vis.setSpecification(specification)).getSceneTree();
		} catch (RuntimeException e) {
			throw new com.ibm.vis.exceptions.internal.SpecException("Cannot lay out the specification: " + e, e);
		}
		if (defaultLocalization != null)
			defaultLocalization.applyTo(tree);
		fitTexts(tree);
		getAccessibleContext().setAccessibleDescription(generateAccessibility
				? new com.ibm.vis.internal.accessibility.description.SimpleChartDescriber(vis.getCurrentSpec()).getDescription() : null);
		interactivity.getViewportZoom().reset();
		changeTo(tree, interactivity.getChangeEffects().getChangeEffect(slot), true);
	}

	/** A change of scene being shown: the scene before it, the effect played and when it began. */
	private static final class Change {
		final SceneTree from;
		final com.ibm.vis.engine.internal.interaction.effect.Effect effect;
		final long start = System.currentTimeMillis();
		final java.util.concurrent.CountDownLatch end = new java.util.concurrent.CountDownLatch(1);

		Change(SceneTree from, com.ibm.vis.engine.internal.interaction.effect.Effect effect) {
			this.from = from;
			this.effect = effect;
		}
	}

	/** The change being animated (null: none); a newer change replaces it. */
	private volatile Change change;

	/** Shows the scene. With an effect of some duration, a thread repaints the change for that long
	 *  and then ends it; "EffectStartEvent" and "EffectEndEvent" (then "VisualizationRenderEvent")
	 *  go out on the event thread. Without one the scene shows at once, and the events go out only
	 *  when asked for. */
	private void changeTo(SceneTree tree, ChangeEffect effect, boolean events) {
		final ChangeEffects effects = interactivity.getChangeEffects();
		final boolean animate = tree != null && effect instanceof com.ibm.vis.engine.internal.interaction.effect.Effect
				&& effect.getDuration() > 0;
		final Change next = new Change(sceneTree, animate ? (com.ibm.vis.engine.internal.interaction.effect.Effect) effect : null);
		// set before the scene, so that no frame shows the new scene without the effect
		change = animate ? next : null;
		sceneTree = tree;
		interactivity.getViewportZoom().apply();
		repaint();
		changeEnd = next.end;
		if (!animate) {
			next.end.countDown();
			if (events)
				// the end queued after the repaint of the new scene
				SwingUtilities.invokeLater(() -> {
					effects.fireEffectEvent("EffectStartEvent", effect, this);
					SwingUtilities.invokeLater(() -> endChange(effects, effect));
				});
			return;
		}
		SwingUtilities.invokeLater(() -> effects.fireEffectEvent("EffectStartEvent", effect, this));
		Thread frames = new Thread(() -> {
			long end = next.start + effect.getDuration();
			for (long now; (now = System.currentTimeMillis()) < end;) {
				repaint();
				try {
					Thread.sleep(Math.min(25, end - now));
				} catch (InterruptedException e) {
					break;
				}
			}
			SwingUtilities.invokeLater(() -> {
				if (change == next) {
					change = null;
					repaint();
				}
				endChange(effects, effect);
			});
			next.end.countDown();
		}, "change effect of " + getName());
		frames.setDaemon(true);
		frames.start();
	}

	private void endChange(ChangeEffects effects, ChangeEffect effect) {
		effects.fireEffectEvent("EffectEndEvent", effect, this);
		RaveEvent event = new RaveEvent("VisualizationRenderEvent", this);
		for (RaveListener listener : listeners.getOrDefault("VisualizationRenderEvent", new CopyOnWriteArrayList<RaveListener>()))
			listener.update(event, this);
	}

	/** Counted down when the last change of scene has ended. */
	private volatile java.util.concurrent.CountDownLatch changeEnd = new java.util.concurrent.CountDownLatch(0);

	/** Blocks until the last change of scene has played its effect (its end events are then on
	 *  their way to the event thread); on the event thread it returns at once. */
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

	/** Whether the chart has a controller view: a dimension of its first grammar has a "defender"
	 *  {"min", "max"}, the part (0 to 1) of the range across that the chart shows at first. */
	public boolean isDefenderChart() {
		return defenderRange(getSpecification()) != null;
	}

	/** The "defender" range of the spec's first grammar, or null. */
	private static double[] defenderRange(JSONObject spec) {
		Object grammars = spec == null ? null : spec.get("grammar");
		Object grammar = grammars instanceof List && !((List<?>) grammars).isEmpty() ? ((List<?>) grammars).get(0) : null;
		Object coordinates = grammar instanceof JSONObject ? ((JSONObject) grammar).get("coordinates") : null;
		Object dimensions = coordinates instanceof JSONObject ? ((JSONObject) coordinates).get("dimensions") : null;
		for (Object dimension : dimensions instanceof List ? (List<?>) dimensions : new java.util.ArrayList<Object>()) {
			Object range = dimension instanceof JSONObject ? ((JSONObject) dimension).get("defender") : null;
			if (range instanceof JSONObject) {
				Object min = ((JSONObject) range).get("min"), max = ((JSONObject) range).get("max");
				double from = min instanceof Number ? Math.max(0, ((Number) min).doubleValue()) : 0;
				double to = max instanceof Number ? Math.min(1, ((Number) max).doubleValue()) : 1;
				return to > from ? new double[] { from, to } : new double[] { 0, 1 };
			}
		}
		return null;
	}

	private VisControl defenderTarget, defenderController;

	/** Makes this control the controller view of the target's defender chart: it shows the whole
	 *  chart (at its own size, else the target's width and 150 high) with the range that the target
	 *  shows marked, and the target shows the spec's "defender" range across. */
	public void buildDefenderController(VisControl target) {
		defenderTarget = target;
		target.defenderController = this;
		vis.setSpecification(target.getSpecification());
		Dim size = getWidth() > 0 && getHeight() > 0 ? new Dim(getWidth(), getHeight()) : new Dim(Math.max(1, target.getWidth()), 150);
		setSceneTree(vis.makeSceneTree(size, null).getSceneTree());
		double[] range = defenderRange(target.getSpecification());
		interactivity.setDefenderViewport(range == null ? new double[] { 0, 1 } : range);
		target.getInteractivity().getViewportZoom().setViewport(new double[][] { { 0, 1 }, interactivity.getDefenderViewport() });
	}

	/** The control whose chart this controller view moves, or null. */
	public VisControl getDefenderTarget() {
		return defenderTarget;
	}

	/** The controller view of this control's defender chart, or null. */
	public VisControl getDefenderController() {
		return defenderController;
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

	/** Cuts the texts of text nodes wider than their box to fit, ending in "..."; with tooltips for
	 *  truncated text on, such a node's tooltip is its whole text. */
	private void fitTexts(SceneTree tree) {
		if (tree == null)
			return;
		for (com.ibm.vis.scenetree.provisional.SceneNode node : tree.getNodes()) {
			if (!com.ibm.vis.scenetree.provisional.SceneNode.TEXT.equals(node.shape) || node.text == null || node.width <= 0)
				continue;
			java.awt.FontMetrics metrics = getFontMetrics(new java.awt.Font(java.awt.Font.SANS_SERIF,
					node.bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, (int) Math.round(node.fontSize)));
			String whole = node.text;
			int end = whole.length();
			while (end > 0 && metrics.stringWidth(end == whole.length() ? whole : whole.substring(0, end) + "...") > node.width)
				end--;
			if (end == whole.length())
				continue;
			node.text = whole.substring(0, end) + "...";
			if (tooltipsForTruncatedText)
				node.tooltip = whole;
		}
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
		SceneTree tree = sceneTree;
		Change playing = change;
		if (tree != null) {
			getLogger().log(LogLevel.Detail, LogComponent.AppVisBoard, "VisControl: Rendering Image");
			g2.transform(interactivity.getPanZoom().getTransform());
			SceneNode root = contrast == null ? tree.getRoot() : contrast.apply(tree.getRoot());
			double t = playing == null ? 1 : (System.currentTimeMillis() - playing.start) / (double) playing.effect.getDuration();
			if (t < 1)
				playing.effect.paintChange(g2, playing.from == null ? null
						: contrast == null ? playing.from.getRoot() : contrast.apply(playing.from.getRoot()), root, t);
			else
				root.paint(g2, interactivity.getReplacedIds());
			interactivity.paintHighlights(g2);
			if (defenderTarget != null && !interactivity.getViewportZoom().getChartAreas().isEmpty())
				interactivity.getScrollUnitRenderer().paint(g2, interactivity.getViewportZoom().getChartAreas().get(0),
						interactivity.getDefenderViewport());
		}
		g2.dispose();
	}
}

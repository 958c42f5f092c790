package game;

/**
 * The about screen GameCanvas.initScreens builds. Nothing shows it or uses a member of it.
 */
public final class AboutScreen extends BaseScreen {
}

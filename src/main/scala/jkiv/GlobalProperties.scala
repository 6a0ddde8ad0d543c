package jkiv

import java.awt.{Color, Font, Image}
import java.util.Properties
import javax.imageio.ImageIO

/**
 * The GUI's settings: colours and fonts from the resource jkiv/settings.properties (plain
 * `name = value` lines), and the window icon and error image from jkiv/images.
 */
object GlobalProperties {
  private val settings = new Properties()
  var iconimg: Image = null
  var errorimg: Image = null

  /** withSettings loads the colours and fonts, withImages the two images. */
  def initStatic(withSettings: Boolean, withImages: Boolean) {
    if (withSettings) {
      val in = getClass.getResourceAsStream("/jkiv/settings.properties")
      try settings.load(in) finally in.close()
    }
    if (withImages) {
      iconimg = ImageIO.read(getClass.getResource("/jkiv/images/kiv.png"))
      errorimg = ImageIO.read(getClass.getResource("/jkiv/images/error.png"))
    }
  }

  // null, the Swing default, for a name that is not loaded
  def getColor(name: String): Color = Option(settings.getProperty(name)).map(Color.decode).orNull

  def getFont(name: String): Font = Option(settings.getProperty("Font." + name)).map(Font.decode).orNull
}

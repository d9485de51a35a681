package unnamed;

// common base of the animated sprites
public class SpriteBase
{
}

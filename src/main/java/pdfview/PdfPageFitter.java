package pdfview;

import com.shockwave.pdfium.util.Size;

import com.shockwave.pdfium.util.SizeF;
import com.github.barteksc.pdfviewer.util.FitPolicy;

/**
 * Page and view sizes are fitted once in the constructor. scaleTo then reuses widthScale or
 * heightScale for other pages.
 */
public class PdfPageFitter
{
  private final Size tallestPageSize;
  private final Size widestPageSize;
  private FitPolicy scaleType;

  private final Size viewSize;

  private SizeF baseSize;
  private SizeF scaledSize;

  private float heightScale;
  private float widthScale;

  public PdfPageFitter(FitPolicy aScaleType, Size aWidestPageSize,
                       Size aTallestPageSize, Size aViewSize)
  {
    scaleType = aScaleType;
    widestPageSize = aWidestPageSize;
    tallestPageSize = aTallestPageSize;
    viewSize = aViewSize;

    computeScale();
  }

  private void computeScale()
  {
    switch (scaleType)
    {
      // be wide
      default:
        // heightScale stays 0 in this mode. Only widthScale is read later, by scaleTo's default
        // branch.
        scaledSize = fitToWidth(widestPageSize, viewSize.getWidth());
        widthScale = scaledSize.getWidth() / widestPageSize.getWidth();
        baseSize = fitToWidth(tallestPageSize, tallestPageSize.getWidth() * widthScale);
        break;

      case HEIGHT:
        baseSize = fitToHeight(tallestPageSize, viewSize.getHeight());
        // widthScale stays 0 in this mode.
        heightScale = baseSize.getHeight() / tallestPageSize.getHeight();

        scaledSize = fitToHeight(widestPageSize, widestPageSize.getHeight() * heightScale);
        break;

      case BOTH:
      {
        float ratio = fitBounded(widestPageSize, viewSize.getWidth(), viewSize.getHeight()).getWidth() /
          widestPageSize.getWidth();

        baseSize = fitBounded(tallestPageSize,
                              tallestPageSize.getWidth() * ratio,
                              viewSize.getHeight());

        // heightScale is taken from the bounded page, so the widest page is fitted with the same factor.
        heightScale = baseSize.getHeight() / tallestPageSize.getHeight();

        scaledSize = fitBounded(widestPageSize, viewSize.getWidth(), widestPageSize.getHeight() * heightScale);
        widthScale = scaledSize.getWidth() / widestPageSize.getWidth();
        break;
      }

    }
  }

  // fits to the width first and falls back to the height when the result is too tall
  private SizeF fitBounded(Size aSize, float aMaxWidth, float aMaxHeight)
  {
    // With width 200 and height 100 the ratio is 2. Width 300 gives height 150. If the max height is
    // 120, width becomes 240 and height 120.
    float aspectRatio = (float)aSize.getWidth() / aSize.getHeight();
    // Floor keeps the derived side whole and never above its exact value.
    float height = (float)Math.floor(aMaxWidth / aspectRatio);
    float width = aMaxWidth;

    if (height > aMaxHeight)
    {
      width = (float)Math.floor(aspectRatio * aMaxHeight);
      height = aMaxHeight;
    }

    return new SizeF(width, height);
  }

  private SizeF fitToHeight(Size aSize, float aMaxHeight)
  {
    // The ratio here is height/width, the inverse of fitToWidth's. With height 100, width 200 and max height
    // 50, the width is 100.
    float aspectRatio = (float)aSize.getHeight() / aSize.getWidth();
    float width = (float)Math.floor(aMaxHeight / aspectRatio);

    return new SizeF(width, aMaxHeight);
  }

  private SizeF fitToWidth(Size aSize, float aMaxWidth)
  {
    float aspectRatio = (float)aSize.getWidth() / aSize.getHeight();
    float height = (float)Math.floor(aMaxWidth / aspectRatio);

    return new SizeF(aMaxWidth, height);
  }

  public SizeF scaleTo(Size aPageSize)
  {
    // A zero or negative dimension maps to 0x0, which keeps the aspect ratio from becoming
    // infinite or NaN.
    if (aPageSize.getWidth() > 0 && aPageSize.getHeight() > 0)
    {
      switch (scaleType)
      {
        case HEIGHT:
          return fitToHeight(aPageSize, aPageSize.getHeight() * heightScale);

        case BOTH:
          return fitBounded(aPageSize,
                            aPageSize.getWidth() * widthScale,
                            aPageSize.getHeight() * heightScale);
        // width
        default:
          return fitToWidth(aPageSize, aPageSize.getWidth() * widthScale);
      }
    }
    else
    {
      return new SizeF(0.0f, 0.0f);
    }
  }

  public SizeF getBaseSize()
  {
    return baseSize;
  }

  public SizeF getScaledSize()
  {
    return scaledSize;
  }
}

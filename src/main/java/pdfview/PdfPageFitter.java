package pdfview;

import com.shockwave.pdfium.util.Size;

import geometry.SizeF;

/**
 * Page and view sizes are fitted once in the constructor. scaleTo then reuses widthScale or
 * heightScale for other pages.
 */
public class PdfPageFitter
{
  private final Size pageSize;
  private final Size viewSize;
  private ScaleType scaleType;

  private final Size maxSize;

  private SizeF baseSize;
  private SizeF scaledSize;

  private float heightScale;
  private float widthScale;

  public PdfPageFitter(ScaleType aScaleType, Size aDesiredSize,
                       Size aPageSize, Size aMaxSize)
  {
    scaleType = aScaleType;
    viewSize = aDesiredSize;
    pageSize = aPageSize;
    maxSize = aMaxSize;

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
        scaledSize = fitToWidth(viewSize, maxSize.b());
        widthScale = scaledSize.getWidth() / viewSize.b();
        baseSize = fitToWidth(pageSize, pageSize.b() * widthScale);
        break;

      case HEIGHT:
        baseSize = fitToHeight(pageSize, maxSize.a());
        // widthScale stays 0 in this mode.
        heightScale = baseSize.getHeight() / pageSize.a();

        scaledSize = fitToHeight(viewSize, viewSize.a() * heightScale);
        break;

      case BOTH:
      {
        float ratio = fitBounded(viewSize, maxSize.b(), maxSize.a()).getWidth() /
          viewSize.b();

        baseSize = fitBounded(pageSize,
                              pageSize.b() * ratio,
                              maxSize.a());

        // heightScale is taken from the bounded page, so the view is fitted with the same factor.
        heightScale = baseSize.getHeight() / pageSize.a();

        scaledSize = fitBounded(viewSize, maxSize.b(), viewSize.a() * heightScale);
        widthScale = scaledSize.getWidth() / viewSize.b();
        break;
      }

    }
  }

  // fits to the width first and falls back to the height when the result is too tall
  private SizeF fitBounded(Size aSize, float aMaxWidth, float aMaxHeight)
  {
    // With b()=200 and a()=100 the ratio is 2. Width 300 gives height 150. If the max height is
    // 120, width becomes 240 and height 120.
    float aspectRatio = (float)aSize.b() / aSize.a();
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
    // The ratio here is a()/b(), the inverse of fitToWidth's. With a()=100, b()=200 and max height
    // 50, the width is 100.
    float aspectRatio = (float)aSize.a() / aSize.b();
    float width = (float)Math.floor(aMaxHeight / aspectRatio);

    return new SizeF(width, aMaxHeight);
  }

  private SizeF fitToWidth(Size aSize, float aMaxWidth)
  {
    float aspectRatio = (float)aSize.b() / aSize.a();
    float height = (float)Math.floor(aMaxWidth / aspectRatio);

    return new SizeF(aMaxWidth, height);
  }

  public SizeF scaleTo(Size aTest)
  {
    // A zero or negative dimension maps to 0x0, which keeps the aspect ratio from becoming
    // infinite or NaN.
    if (aTest.b() > 0 && aTest.a() > 0)
    {
      switch (scaleType)
      {
        case HEIGHT:
          return fitToHeight(aTest, aTest.a() * heightScale);

        case BOTH:
          return fitBounded(aTest,
                            aTest.b() * widthScale,
                            aTest.a() * heightScale);
        // width
        default:
          return fitToWidth(aTest, aTest.b() * widthScale);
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

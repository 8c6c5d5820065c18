/*
 * Glide data fetcher that opens an asset path as a ParcelFileDescriptor. The base class supplies
 * the stored manager and path to loadResource. It passes the returned descriptor to close when
 * loading is finished.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;

public class AssetParcelFetcher extends AssetPathFetcher<ParcelFileDescriptor> {
  public AssetParcelFetcher(AssetManager assetManager, String assetPath) {
    super(assetManager, assetPath);
  }

  @NonNull
  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  @Override
  public void close(ParcelFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public ParcelFileDescriptor loadResource(AssetManager assetManager, String assetPath)
      throws IOException {
    return assetManager.openFd(assetPath).getParcelFileDescriptor();
  }
}

/*
 * Lets the user write a complaint about an order, optionally attach one photo, and upload both.
 * Tapping the image opens a camera-or-gallery dialog. Either source is routed through the system
 * crop activity, and the crop result is shown and re-saved as the JPEG in fImage. Tapping the
 * header text runs GetOrderComplainList, which sends the text, the launching intent's order_id and
 * fImage in one multipart request. On a "datas" value of "1" the activity returns RESULT_OK with
 * order_id and closes.
 */
package com.oblatia.quamenia.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.MultiUpload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrdercomplainAvtivity extends OblatiaBaseActivity {
  
	/**
	 * Request codes that onActivityResult uses to tell the camera, crop and gallery results apart.
	 */
	public static final int TAKE_REQUEST = 1;
	public static final int CROP_PHOTO = 2;
	public static final int REQUEST_GALLERY = 3;
	private EditText content;
	private ImageView images;
	/**
	 * Where the crop activity is told to write its output; it is set before each crop launch and
	 * read back when CROP_PHOTO returns.
	 */
	private Uri uritempFile;
	/**
	 * Empty file created just before the camera launch so the camera has a target to write into.
	 */
	private File outputImage;
	/**
	 * JPEG re-encoded from the cropped bitmap and uploaded under the "complain_file" field; it
	 * stays null until a crop result decodes.
	 */
	private File fImage;
	/**
	 * Read from the launching intent in the background task and echoed back in the result intent
	 * on success.
	 */
	private String order_id;
	private String ComplainUrl = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=complain";
	private Uri mOutPutFileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_ordercomplain);
		mBackButton = (ImageButton) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.order_complain);
		mBackTextView = (TextView) findViewById(R.id.reback);
		mBackTextView.setText(R.string.order_refer);
		mBackTextView.setTextColor(getResources().getColor(
				R.color.takeout_color_red));
		content = (EditText) findViewById(R.id.content);
		// The header's back text is relabelled and acts as the submit button.
		mBackTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GetOrderComplainList complainlList = new GetOrderComplainList();
				complainlList.execute();
			}

		});
		
		
		images = (ImageView) findViewById(R.id.images);
		images.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed camera, gallery or crop activity falls through and leaves the
		// current state unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_REQUEST) {
				Intent intent = new Intent("com.android.camera.action.CROP");

				// The camera wrote to mOutPutFileUri, so that file is the crop input.
				intent.setDataAndType(mOutPutFileUri, "image/*");
				intent.putExtra("scale", true);
				// Names have one-second resolution, so any file named in the same second gets the
				// same path.
				uritempFile = Uri.parse("file:///"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/" + getPhotoFileName());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());

				startActivityForResult(intent, CROP_PHOTO);
			} else if (requestCode == CROP_PHOTO) {
				try {
					Bitmap bm = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uritempFile));
					// decodeStream gives null for unreadable data; returning here keeps any
					// earlier image and fImage.
					if (bm == null) {
						return;
					}
					images.setImageBitmap(bm);
					images.setVisibility(View.VISIBLE);
					// Writes the bitmap again at quality 100 into a separate timestamped file,
					// which is what gets uploaded.
					fImage = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
					fImage.createNewFile();
					FileOutputStream fos = new FileOutputStream(fImage);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_GALLERY) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				// For a gallery pick the crop input is the content URI the picker returned.
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("scale", true);
				uritempFile = Uri.parse("file:///"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/" + getPhotoFileName());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, CROP_PHOTO);
			}
		}
	}

	/**
	 * The positive button takes a photo, the negative one picks from the gallery; both end in the
	 * crop step of onActivityResult.
	 */
	private void showDialog() {
		new CustomDialog.Builder(this)
				.setTitle(getResources().getString(R.string.takeout_tips))
				.setMessage(R.string.please_select)
				.setPositiveButton(R.string.takeout_camera_use,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (!getPackageManager().hasSystemFeature(
										PackageManager.FEATURE_CAMERA)) {
									// 没有摄像头
									ToaseMassage();
								} else {
									outputImage = new File(
											Environment
													.getExternalStorageDirectory(),
											getPhotoFileName());

									// Deleting and recreating guarantees the camera starts from an
									// empty file.
									if (outputImage.exists())
										outputImage.delete();
									try {
										outputImage.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
									mOutPutFileUri = Uri.fromFile(outputImage);
									Intent localIntent = new Intent();
									localIntent
											.setAction("android.media.action.IMAGE_CAPTURE");

									localIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											mOutPutFileUri);

									startActivityForResult(localIntent,
											TAKE_REQUEST);
								}
							}
						})
				.setNegativeButton(R.string.takeout_callery_use,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, REQUEST_GALLERY);
							}
						}).create().show();
	}

	protected void ToaseMassage() {
	}

	/**
	 * Builds names of the form IMG_ followed by yyyyMMdd_HHmmss and ".jpg"; the quotes keep IMG as
	 * literal text in the pattern.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * The String type parameters carry nothing; the server reply is passed to onPostExecute
	 * through the json field.
	 */
	class GetOrderComplainList extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... params) {
			Intent i = getIntent();
			Bundle bundle = i.getExtras();
			order_id = bundle.getString("order_id");
			// Fields are appended to the params list inherited from the base activity, and that
			// list is sent as the form body.
			OrdercomplainAvtivity.this.params.add(new BasicNameValuePair(
					"key", User.getUser().getToken()));
			OrdercomplainAvtivity.this.params.add(new BasicNameValuePair(
					"order_id", order_id));
			OrdercomplainAvtivity.this.params.add(new BasicNameValuePair(
					"complain_content", content.getText().toString()));
			OrdercomplainAvtivity.this.params.add(new BasicNameValuePair(
					"complain_file", ""));
			// Maps each file to the form field name it is uploaded under.
			HashMap<File, String> files = new HashMap<File, String>();
			OrdercomplainAvtivity.this.params.add(new BasicNameValuePair(
					"goods_image", ""));
			files.put(fImage, "complain_file");
			MultiUpload upload = new MultiUpload(ComplainUrl, null);
			// Runs the network call on the background thread; json stays null if upload returns
			// null.
			json = upload.upload(OrdercomplainAvtivity.this.params, files);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null reply is dropped with no message to the user.
			if (null != json) {
				Log.e("GetOrderComplainList", "+++" + json);
				String back;
				try {
					// getString throws if "datas" is absent; the catch below then swallows it
					// without a toast.
					back = json.getString("datas");
					if (back != null && "1".equals(back)) {
						Toast.makeText(OrdercomplainAvtivity.this,
								R.string.submit_success, Toast.LENGTH_SHORT)
								.show();
						content.setText(null);
						Intent i =new Intent();
						i.putExtra("order_id", order_id);
						// The result is set before finish so the caller receives order_id with
						// RESULT_OK.
						setResult(RESULT_OK, i);
								finish();
					} else {
						Toast.makeText(OrdercomplainAvtivity.this,
								R.string.submit_lose, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
}

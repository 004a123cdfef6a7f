/*
 * Shows one homework item as a ListView of questions. A header shows its status, upload date,
 * click count and score, and a footer holds a submit button. onCreate reads the job source and
 * CloudDataModel from the Intent and loads the question list on RuntimeInfomation.executorService.
 * It then posts message 309 to mHandler, which builds the adapter, header, footer and score popup
 * on the main thread. The submit button and the back arrow both call userSubmitJob on the same
 * executor, which posts 310 or 311 back; the handler then toasts and finishes. Pending messages
 * are dropped in onDestroy.
 */
package com.student.chatmodule.view.homework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.student.chatmodule.R;
import com.student.chatmodule.adapter.MyHomeWorkAdapter;
import com.student.chatmodule.core.RuntimeInfomation;
import com.student.chatmodule.enums.SourceOfJob;
import com.student.chatmodule.json.JobHomeWorkJson;
import com.student.chatmodule.model.CloudDataModel;
import com.student.chatmodule.model.HomeWorkListModel;
import com.student.chatmodule.model.QuestionModel;
import com.student.chatmodule.utils.AutoUtils;
import com.student.chatmodule.widget.MyHomeworkDetailPop;

public class HomeworkActivity extends AppCompatActivity implements View.OnClickListener{

	private ListView homeworkList;

	private TextView titleSubject;
	private TextView tvTitleName;
	private LinearLayout layoutTitleSubject;
	private ImageView ivPopupArrow;

	private TextView tvHomeworkName;
	private TextView tvDate;
	private TextView tvClickNum;
	private TextView tvCategory;
	private TextView tvStatus;
	private TextView tvScore;
	private LinearLayout layoutScoreDetail;
	private LinearLayout layoutScoreAndDetail;

	private View headView;
	private View footView;
	private TextView tv_commit_test;

	private CloudDataModel cloudDataModel;
	private HomeWorkListModel homeWorkListModel;
	private MyHomeWorkAdapter myAdapter;
	private SourceOfJob sourceOfJob;
	private RelativeLayout layout_homework;
	private ImageView title_img_back;
	private MyHomeworkDetailPop myDetailPop;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity and
	 * runs every case on the UI thread. Worker threads use it as the only way back to the views:
	 * 309 carries the loaded HomeWorkListModel, which can be null, and 310 and 311 carry a Boolean
	 * result.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 309://作业类别数据加载完成
					String cat = cloudDataModel.getBaseTypeName();
					if (!TextUtils.isEmpty(cat)){
						tvTitleName.setText(cat);
						tv_commit_test.setText("提交"+cat);
					}
					tvHomeworkName.setText("["+cloudDataModel.getBaseTypeName()+"]"+cloudDataModel.getBaseTitle());
					// This field is what userSubmitJob later reads and submits, so submitting
					// depends on 309 having arrived first.
					homeWorkListModel = (HomeWorkListModel) msg.obj;
					if(null != homeWorkListModel){
						//将数据添加进Adapter
						myAdapter = new MyHomeWorkAdapter(HomeworkActivity.this,homeWorkListModel);
						homeworkList.setAdapter(myAdapter);
						// The footer, and with it the only way to reach tv_commit_test, is added
						// only when the status is 0 and there is at least one question. A status-0
						// job with zero questions gets no submit button.
						if (homeWorkListModel.getStatus() == 0){//未完成
							if (homeWorkListModel.getQuestion_size()>0){//判断如果有题目，才加foot尾部
								homeworkList.addFooterView(footView);
							}
						}else if (homeWorkListModel.getStatus() == 3){//已批改
							//显示得分详情布局
							layoutScoreAndDetail.setVisibility(View.VISIBLE);
						}
						//初始化Head布局
						homeworkList.addHeaderView(headView);
						//初始化作业得分详情弹出框
						myDetailPop = new MyHomeworkDetailPop(HomeworkActivity.this,homeWorkListModel);
						//初始化表头数据
						initHeadData(homeWorkListModel);
					}
					break;
				case 310://作业提交
					// msg.obj is the Boolean boxed by userSubmitJob and is unboxed by the cast.
					// The screen closes whether the submit succeeded or failed.
					showMyToast(cloudDataModel.getBaseTypeName().concat((boolean)msg.obj ?"提交成功":"提交失败"));
					// When opened from the study library, a successful submit gives the caller the model
					// marked as status 1 under result code 15.
					if (sourceOfJob == SourceOfJob.StudyLibrary && (boolean)msg.obj){
						cloudDataModel.setStatus(1);
						Intent intent = new Intent();
						intent.putExtra("CloudDataModel_to_StudyLibraryListActivity",cloudDataModel);
						setResult(15, intent);
					}
					finish();
					break;
				case 311://未提交作业页发进来的点击返回键，自动保存的返回消息。
					if (cloudDataModel != null){
						String s = (boolean)msg.obj ? "已答题目答案保存成功。" : "已答题目答案保存失败。";
						showMyToast(cloudDataModel.getBaseTypeName().concat("未完成,").concat(s));
					}
					finish();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		AutoUtils.auto(this);//百分比框
		homeworkList = (ListView)findViewById(R.id.homework_list);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		titleSubject = (TextView) findViewById(R.id.title_subject);
		ivPopupArrow = (ImageView) findViewById(R.id.iv_popup_arrow);
		layoutTitleSubject = (LinearLayout) findViewById(R.id.layout_title_subject);
		layout_homework = (RelativeLayout) findViewById(R.id.layout_homework);
		title_img_back = (ImageView) findViewById(R.id.title_img_back);

		title_img_back.setOnClickListener(this);
		// The title shows the plain name view in place of the subject selector, which stays
		// hidden.
		tvTitleName.setVisibility(View.VISIBLE);
		layoutTitleSubject.setVisibility(View.GONE);

		// Must run before the listener below, because tv_commit_test is only assigned inside
		// initListHeadAndFoot; swapping the order would dereference null.
		initListHeadAndFoot();

		tv_commit_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Process 2 first saves the answers and then, if that save succeeds, marks the job
				// as submitted.
				userSubmitJob(2);
			}
		});

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle){
			sourceOfJob = (SourceOfJob) bundle.get("SourceOfJob");
		}
		cloudDataModel = (CloudDataModel) intent.getSerializableExtra("CloudDataModel_to_HomeWork");
		// Without a model nothing is loaded, 309 is never posted, and the list stays empty.
		if (cloudDataModel == null) return;

		RuntimeInfomation.executorService.submit(new Runnable() {
			@Override
			public void run() {
				JobHomeWorkJson json = new JobHomeWorkJson();
				// A content ID of 0 means the field is replaced by a model looked up through the
				// user content ID before the category search runs.
				if (cloudDataModel.getContentID()==0)
					cloudDataModel =json.queryJobIdByUserJobId(cloudDataModel.getUser_contentID());
				HomeWorkListModel model = json.searchJobWorkCategory(cloudDataModel);
				mHandler.obtainMessage(309,model).sendToTarget();
			}
		});
	}

	private void initListHeadAndFoot() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both views are inflated with no parent and kept in fields; they are attached to the list
		// only once 309 arrives.
		footView = inflater.inflate(R.layout.layout_commit_foot_view, null);
		AutoUtils.auto(footView);//百分比框
		tv_commit_test = (TextView) footView.findViewById(R.id.tv_commit_work);

		headView = inflater.inflate(R.layout.layout_homework_list_head, null);
		AutoUtils.auto(headView);//百分比框
		tvHomeworkName = (TextView) headView.findViewById(R.id.tv_homework_name);
		tvDate = (TextView) headView.findViewById(R.id.tv_date);
		tvClickNum = (TextView) headView.findViewById(R.id.tv_click_num);
		tvCategory = (TextView) headView.findViewById(R.id.tv_category);
		tvStatus = (TextView) headView.findViewById(R.id.tv_status);
		tvScore = (TextView) headView.findViewById(R.id.tv_score);
		layoutScoreDetail = (LinearLayout) headView.findViewById(R.id.layout_score_detail);
		layoutScoreAndDetail = (LinearLayout) headView.findViewById(R.id.layout_score_and_detail);

		layoutScoreDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyHomeworkDetailPop();
			}
		});
	}

	private void showMyHomeworkDetailPop() {
		// The popup is built only in the 309 case with a non-null model, so a tap on the score
		// area before then does nothing.
		if (myDetailPop != null){
			myDetailPop.showAtLocation(layout_homework, Gravity.CENTER,0,0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_img_back){
			// Process 1 only saves answers and posts 311, whose handler shows the save result.
			userSubmitJob(1);//用户点击了返回键，此时自动保存用户所作答题。
			finish();
		}
	}

	/**
	 * 提交作业
	 */
	private void userSubmitJob(int process) {
		// Runs only while the job status is 0. Cloud and OnlineCoach_stlx jobs are first
		// distributed, passing plan ID 0 or the model's plan ID, and the returned user job ID
		// replaces the one in homeWorkListModel. StudyLibrary keeps its existing ID. For example,
		// with process 2 and a failed answer save, b is false and no message is posted, so the
		// screen stays open. Process values other than 1 and 2 post nothing.
		RuntimeInfomation.executorService.submit(new Runnable() {
			@Override
			public void run() {
				boolean b;
				JobHomeWorkJson json = new JobHomeWorkJson();
				if (homeWorkListModel.getStatus() == 0) {//未完成作业
					switch (sourceOfJob){
						case Cloud:
							homeWorkListModel.setUser_job_id(json.distributeJob(homeWorkListModel.getJob_id(),0));//派发提交作业，派发用户作业ID更新本地Model。
							break;
						case OnlineCoach_stlx:
							homeWorkListModel.setUser_job_id(json.distributeJob(homeWorkListModel.getJob_id(),cloudDataModel.getPlanId()));//派发提交作业，派发用户作业ID更新本地Model。
							break;
						case StudyLibrary:
							break;
					}
					b = json.SubmitQuestionAnswers(homeWorkListModel);//用户提交作业内容。
					if (process == 1){
						mHandler.obtainMessage(311,b).sendToTarget();
					}
					if (b && process == 2){//作业数据提交成功
						b = json.SubmittedJob(homeWorkListModel.getUser_job_id());//作业提交
						mHandler.obtainMessage(310, b).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result carries a question position and an image path; a missing position defaults to
		// -1 and is ignored.
		if (requestCode == 14 && data != null){
			int index = data.getIntExtra("HomeWorkDrawPictureActivity_position", -1);
			if (index > -1){
				((QuestionModel)myAdapter.getItem(index)).setMyAnswer(data.getStringExtra("HomeWorkDrawPictureActivity_imagePath"));
				// Redraws the rows so the stored image path becomes visible as that question's
				// answer.
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null){
			// Clears any queued 309, 310 or 311 so the handler does not update views or call
			// finish on a destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 初始化已提交作业Head数据
	 * @param model 当前作业数据对象
	 */
	private void initHeadData(HomeWorkListModel model) {
		// Statuses 1 and 2 show the same uncorrected label. Any other value leaves the status view
		// as inflated.
		switch (model.getStatus()){
			case 0:
				tvStatus.setText("未完成");
				tvStatus.setBackgroundResource(R.mipmap.bg_studyfile_unfinished);
				break;
			case 1:
				tvStatus.setText("未批改");
				tvStatus.setBackgroundResource(R.mipmap.bg_studyfile_uncorrected);
				break;
			case 2:
				tvStatus.setText("未批改");
				tvStatus.setBackgroundResource(R.mipmap.bg_studyfile_uncorrected);
				break;
			case 3:
				tvStatus.setText("已批改");
				tvStatus.setBackgroundResource(R.mipmap.bg_studyfile_corrected);
				break;
		}
		tvDate.setText(model.getCreateTime()+"上传");
		tvClickNum.setText(model.getUsed_times()+"次点击");
		tvScore.setText(String.valueOf(model.getMyTotalScore()));
		// A plan ID above 0 marks an online-course job, the only case in which the category view
		// is shown.
		if (cloudDataModel.getPlanId() > 0){
			tvCategory.setVisibility(View.VISIBLE);//线上课作业才显示
		}else {
			tvCategory.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示Toast信息
	 * @param message 提示的信息
	 */
	protected void showMyToast(String message) {
		// Null or empty messages are skipped, so no blank toast appears.
		if (!TextUtils.isEmpty(message)){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}

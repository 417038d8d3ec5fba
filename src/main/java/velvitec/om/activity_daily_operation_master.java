package velvitec.om;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class activity_daily_operation_master extends AppCompatActivity {
    ConnectionClass connectionClass;
    Button BtnSubmit;
    String cust_code;
    String cust_name;
    int company;
    int branch;
    Spinner spDivision;
    Boolean isSucesses = false;
    private ExpandableListView expandableListView;
    private List<String> parentHeaderInformation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        final Bundle extras = getIntent().getExtras();
        cust_code = extras.getString("CUST_CODE");
        cust_name = extras.getString("CUST_NAME");
        company = extras.getInt("COMPANY");
        branch = extras.getInt("BRANCH");
        spDivision = (Spinner) findViewById(R.id.spinnerDivision);
        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
        this.setTitle("Tracking Management System");
        connectionClass = new ConnectionClass();
        expandableListView = (ExpandableListView) findViewById(R.id.ExpandableListViewTruck);
        isSucesses = false;
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoLogin doLogin = new DoLogin();
                doLogin.execute("","","");
            }
        });

        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Division Di = (Division)parent.getItemAtPosition(position);
                Integer Branch_ID = Di.Branch_ID;
                branch = Branch_ID;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setDivision(){
        try
        {
            Connection con = connectionClass.CONN();
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT BRN_ID,BRN_NAME FROM CMP_BRANCH WHERE CMP_ID = 1");
            List<Division> divList = new ArrayList<>();
            while (rs.next()) {
                if(branch == 0){
                    branch = Integer.parseInt(rs.getString("BRN_ID"));
                }
                divList.add(new Division(rs.getString("BRN_NAME").toString(), Integer.parseInt(rs.getString("BRN_ID"))));
            }
            if(divList.size() != 0){
                ArrayAdapter aPort=new ArrayAdapter(this,android.R.layout.simple_spinner_item,divList) ;
                spDivision.setAdapter(aPort);
            }else
                spDivision.setAdapter(null);
        }
        catch (SQLException ex) {
        }
    }

    public class DoLogin extends AsyncTask<String,String,String>
    {
        String z = "";
        HashMap<String,List<String>> childContent = new HashMap<>();
        @Override
        protected void onPostExecute(String r)
        {
            Toast.makeText(activity_daily_operation_master.this,r,Toast.LENGTH_SHORT).show();
            if(isSucesses)
            {
                ExpandableListViewAdapterStock expandableListViewAdapter = new ExpandableListViewAdapterStock("TRACK",getApplicationContext(), parentHeaderInformation, childContent);
                expandableListView.setAdapter(expandableListViewAdapter);
                Toast.makeText(activity_daily_operation_master.this,r,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                Connection con = connectionClass.CONN();
                if (con == null)
                {
                    z = "Error in Connection with SQL";
                }
                else
                {
                    String query = "EXEC Get_Daily_Operation_master_program '"+branch+"','"+company+"',1,100,'SE','ALL',0,0,1,''";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    int i = 0;
                    parentHeaderInformation = new ArrayList<String>();
                    while(rs.next())
                    {
                        List<String> child = new ArrayList<String>();
                        parentHeaderInformation.add("Job No: "+ rs.getString("JOB_NO").toString() + " Invoice No: "+ rs.getString("INV_NO").toString());
                        child.add("Item Desc: "+rs.getString("ITEM_DESC").toString());
                        child.add("Pkgs: "+rs.getString("TOTALPKGS").toString() +" Grs WT: "+ rs.getString("GRSWT").toString()+" Cntrs: "+rs.getString("NO_OF_CNTRS").toString());
                        child.add("Consignee: "+rs.getString("CONSIGNEE").toString());
                        child.add("Port: "+rs.getString("BOE_POFD").toString());
                        child.add("Survey: "+rs.getString("SURVEY").toString() +" Fum Type: "+rs.getString("FUM_TYPE").toString());
                        child.add("Container Picked Dt: "+rs.getString("CNTR_PICK_DATE").toString());
                        child.add("Container No: "+rs.getString("CONT_NO").toString());
                        child.add("Vessel: "+rs.getString("VS_NAME").toString()+" Voyage: "+rs.getString("VS_VOYAGE_NO").toString());
                        child.add("SI Cut off Date: "+rs.getString("VS_SICUTOFF_DT").toString());
                        child.add("Cut off Date: "+rs.getString("CUTOFF").toString());
                        child.add("ETD: "+rs.getString("VS_ETD").toString());
                        childContent.put(parentHeaderInformation.get(i), child);
                        i++;
                    }
                    z = "Record Fetch Successfull";
                    isSucesses = true;
                }
            }
            catch (SQLException ex) {
                isSucesses = false;
                z = ex.getMessage();
            }
            return z;
        }
    }
}
